/*
 * Keeps one process-wide instance that runs support-library fragment transactions against a
 * container whose view id is looked up by the resource name "fragment". The open methods first
 * merge the activity's intent extras into the fragment's arguments, then add or replace the
 * fragment in that container. The close methods can pop the back stack, then remove the fragment,
 * then finish the activity. Every open and close path returns early when the activity is null or
 * finishing, or the fragment is null. Exceptions thrown by transactions are caught and printed,
 * not passed to the caller.
 */
package com.talnerix.pubsdk.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.talnerix.pubsdk.base.utils.ResUtils;

public class FragmentManagerUtil {

    /**
     * Holder idiom: the JVM builds INSTANCE the first time getInstance touches this class, and
     * class initialisation makes that creation thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final FragmentManagerUtil INSTANCE = new FragmentManagerUtil();
    }

    public static FragmentManagerUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private FragmentManagerUtil() {
    }

    public void closeDialogFragment(FragmentActivity activity, Fragment fragment) {
        closeFragment(activity, fragment, false);
    }

    public void closeFragment(FragmentActivity activity, Fragment fragment, boolean closeActivity) {
        closeFragment(activity, fragment, closeActivity, false);
    }

    /**
     * 关闭fragment
     *
     * @param isInBackStack 是否在回退栈中
     */
    public void closeFragment(FragmentActivity activity, Fragment fragment, boolean closeActivity, boolean isInBackStack) {
        // The 2- and 3-argument overloads both end here, so this guard covers them too.
        if (activity == null || activity.isFinishing() || fragment == null) {
            return;
        }

        try {
            //如果是在回退栈中
            if (isInBackStack) {
                // The top back-stack entry is popped before the remove is committed, so a fragment
                // shown with addToBackStack is taken off the stack as well as the screen.
                activity.getSupportFragmentManager().popBackStack();
            }
            removeFragment(activity, fragment);
            // finish runs after the remove has only been committed, not executed, because commit
            // schedules the transaction asynchronously.
            if (closeActivity) {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开fragment
     */
    public void openDialogFragment(FragmentActivity activity, Fragment fragment) {
        if (activity == null || activity.isFinishing() || fragment == null) {
            return;
        }

        //请求携带参数
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            if (fragment.getArguments() != null) {
                bundle.putAll(fragment.getArguments());
            }
            fragment.setArguments(bundle);
        }
        try {
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            // add keeps any fragments already in the container, whereas openFragment uses replace
            // and removes them.
            fragmentTransaction.add(ResUtils.getIdentifier(activity, "fragment", "id"), fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void openFragment(FragmentActivity activity, Fragment fragment) {
        openFragment(activity, fragment, false);
    }

    public void openFragment(FragmentActivity activity, Fragment fragment, boolean addToBackStack) {
        if (activity == null || activity.isFinishing() || fragment == null) {
            return;
        }
        //请求携带参数
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            if (fragment.getArguments() != null) {
                bundle.putAll(fragment.getArguments());
            }
            fragment.setArguments(bundle);
        }
        try {
            FragmentTransaction fragmentTransaction
                    = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(ResUtils.getIdentifier(activity, "fragment", "id"), fragment);
            if (addToBackStack) {
                // A null-named entry lets popFragment or the back key undo this replace, and
                // canBackStack will count it.
                fragmentTransaction.addToBackStack(null);
            }
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeFragment(FragmentActivity activity, Fragment fragment) {
        if (activity == null || activity.isFinishing() || fragment == null) {
            return;
        }

        try {
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void popFragment(FragmentActivity activity) {
        try {
            activity.getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void popFragmentByName(FragmentActivity activity, String name) {
        try {
            // With flags 0, entries above the one named are popped and the named entry stays on
            // the stack.
            activity.getSupportFragmentManager().popBackStack(name, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean canBackStack(FragmentActivity activity) {
        try {
            // true when at least one addToBackStack transaction is still recorded; a null activity
            // throws inside the try and yields false.
            return activity.getSupportFragmentManager().getBackStackEntryCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
