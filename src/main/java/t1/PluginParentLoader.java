/*
 * A ClassLoader that is searched after its parent fails to find a class. It tries one main dex
 * loader first, then any plugin loaders added later, in the order they were added.
 */
package t1;

import java.util.ArrayList;

import dalvik.system.DexClassLoader;

/**
 * 热修复插件的父加载器：插在基础加载器与其原父加载器之间
 */
public class PluginParentLoader extends ClassLoader {
    public DexClassLoader mDexLoader;
    public ArrayList<String> mPathInfos;
    public ArrayList<DexClassLoader> mExtraLoaders = new ArrayList<>();
    public String mDexDir;
    public ClassLoader mChild;

    public PluginParentLoader(String apk, String dexDir, String libDir, ArrayList<String> pathInfos, ClassLoader parent) {
        super(parent);
        mDexDir = dexDir;
        mPathInfos = pathInfos;
        // The dex loaders share this loader's parent, so they delegate to it before searching
        // their own dex.
        mDexLoader = new DexClassLoader(apk, dexDir, libDir, parent);
    }

    public void addPluginPath(String apk, String libDir, String pathInfo) {
        // Reuses the optimized-dex directory given to the constructor.
        mExtraLoaders.add(new DexClassLoader(apk, mDexDir, libDir, getParent()));
        mPathInfos.add(pathInfo);
    }

    public void attachTo(ClassLoader child) {
        mChild = child;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        try {
            return mDexLoader.loadClass(name);
        } catch (ClassNotFoundException e) {
            for (DexClassLoader loader : mExtraLoaders) {
                try {
                    return loader.loadClass(name);
                } catch (ClassNotFoundException ignored) {
                }
            }
            // If no loader has the class, the main loader's exception is rethrown.
            throw e;
        }
    }
}
