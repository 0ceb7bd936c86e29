package com.mivorio.dev540689.app603002;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Opens a screen or runs a helper named relative to the app's package.
 */
public final class ActivityLauncher
{
  public static void launch(Activity paramActivity, String paramString1, String paramString2)
  {
    String str1 = paramActivity.getPackageName();
    // For example package "a.b" and name "Main" give the class "a.b.Main".
    String str2 = str1 + "." + paramString1;
    try
    {
      Class localClass1 = Activity.class;
      Class localClass2 = Class.forName(str2);
      if (localClass1.isAssignableFrom(localClass2))
      {
        Intent localIntent = new Intent(paramActivity, localClass2);
        // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP: an existing instance is brought forward and
        // the activities above it are closed.
        localIntent.addFlags(67108864);
        ActivityHelper.prepareLaunch();
        ActivityHelper.launch(paramActivity, new ActivityIntentLauncher(paramActivity, localIntent));
      }
      else
      {
        // A non-activity class needs a public no-argument constructor; every declared method named
        // runIntent is invoked with the activity.
        Object localObject = localClass2.newInstance();
        Method[] arrayOfMethod = localClass2.getDeclaredMethods();
        int i1 = arrayOfMethod.length;
        for (int i2 = 0; i2 < i1; i2++)
        {
          Method localMethod = arrayOfMethod[i2];
          if (localMethod.getName().equals("runIntent")) {
            try
            {
              localMethod.invoke(localObject, new Object[] { paramActivity });
            }
            catch (InvocationTargetException localInvocationTargetException) {}
          }
        }
      }
      return;
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      new StringBuilder("Unknown class '").append(str2).append("' for '").append(paramString2).append("' activity.");
      return;
    }
    catch (InstantiationException|IllegalAccessException localInstantiationException1) {}
  }
}
