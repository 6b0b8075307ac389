package app.hook;

import com.torbedor.ireadercartoon.IreaderApplication;
import com.torbedor.utils.LOG;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 替换 Context 中的 Resources / Theme 字段
 */
public class ResourcesHook {

    public static final String TAG = "ResourcesHook";

    public ResourcesHook(IreaderApplication application) {
    }

    /**
     * Sets the instance field on the first class up the hierarchy that declares it. A missing
     * field is ignored; static fields (IreaderApplication.mResources) are not instance state and
     * are skipped.
     */
    public static void setField(Object target, String name, Object value) {
        if (target == null) {
            return;
        }
        for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // 继续向父类查找
            } catch (Throwable e) {
                LOG.E(TAG, "setField " + name + ": " + e);
                return;
            }
        }
    }
}
