/*
 * Empty lifecycle callbacks, so subclasses override only the events they need; each callback
 * receives an untyped object.
 */
package app.plugin.host;

public abstract class LifecycleAdapter
{

	public void onStart(Object obj)
	{
	}

	public void onPause(Object obj)
	{
	}

	public void onResume(Object obj)
	{
	}

	public void onStop(Object obj)
	{
	}

	public void onDestroy(Object obj)
	{
	}

	public void onError(Object obj)
	{
	}
}
