/*
 * Looks up a class by name at run time and invokes a matching public method on a fresh instance.
 */
package com.talnerix.pubsdk.base.utils;

import com.talnerix.pubsdk.base.log.Logger;

import java.lang.reflect.Method;

/**
 * Calls a method of an optional module by name, so the caller needs no compile-time link to it.
 * A missing class or method is only logged.
 */
public class InvokeExtraMethod {

    /**
     * Makes an instance with the class's no-argument constructor and calls its public method of
     * that name that takes as many arguments as are given.
     */
    public static Object inputInstanceMethod(String className, String methodName, Object... args) {
        try {
            Class<?> clazz = Class.forName(className);
            for (Method method : clazz.getMethods()) {
                // Matching uses only the name and the argument count, and the first match in
                // getMethods order wins. A type mismatch shows up as an exception from invoke,
                // which is logged below.
                if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                    // A new instance is made for every call, so no state carries over between
                    // calls.
                    return method.invoke(clazz.newInstance(), args);
                }
            }
            Logger.e("no method " + methodName + " in " + className);
        } catch (Exception e) {
            Logger.e("invoke " + className + "." + methodName + " failed", e);
        }
        return null;
    }
}
