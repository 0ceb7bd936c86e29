/*
 * Opens a screen or runs a helper chosen by a class name relative to the app's package. The name
 * is joined to the activity's package name and loaded. A subclass of Activity is started through
 * ActivityHelper with an intent. Any other class is built with its no-argument constructor, and
 * each declared method named runIntent is called with the activity. A missing class or a failed
 * instantiation ends the call quietly.
 */
package com.mivorio.dev540689.app603002;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ActivityLauncher
{
  public static void launch(Activity activity, String className, String title)
  {
    String packageName = activity.getPackageName();
    String fullClassName = packageName + "." + className;
    try
    {
      Class activityClass = Activity.class;
      Class targetClass = Class.forName(fullClassName);
      if (activityClass.isAssignableFrom(targetClass))
      {
        Intent intent = new Intent(activity, targetClass);
        // 67108864 equals Intent.FLAG_ACTIVITY_CLEAR_TOP.
        intent.addFlags(67108864);
        ActivityHelper.prepareLaunch();
        ActivityHelper.launch(activity, new ActivityIntentLauncher(activity, intent));
      }
      else
      {
        Object instance = targetClass.newInstance();
        Method[] methods = targetClass.getDeclaredMethods();
        int methodCount = methods.length;
        for (int i = 0; i < methodCount; i++)
        {
          Method method = methods[i];
          if (method.getName().equals("runIntent")) {
            try
            {
              // An exception thrown inside runIntent is swallowed, and the loop goes on to any
              // further method with that name.
              method.invoke(instance, new Object[] { activity });
            }
            catch (InvocationTargetException e) {}
          }
        }
      }
      return;
    }
    catch (ClassNotFoundException e)
    {
      new StringBuilder("Unknown class '").append(fullClassName).append("' for '").append(title).append("' activity.");
      return;
    }
    catch (InstantiationException|IllegalAccessException e) {}
  }
}
