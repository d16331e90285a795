// Stand-in for xUtils 2's ViewUtils: inject sets the @ViewInject fields by findViewById and wires the
// @OnClick, @OnItemSelected and @OnCheckedChange methods as listeners, by reflection (private members
// too), over the target's class and its superclasses up to the first android/java class. Ids the
// layout lacks (findViewById gives null) are skipped silently.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemSelected;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(final Activity activity) {
        inject(activity, new ViewFinder() {
            public View find(int id) {
                return activity.findViewById(id);
            }
        });
    }

    public static void inject(Object target, final View root) {
        inject(target, new ViewFinder() {
            public View find(int id) {
                return root.findViewById(id);
            }
        });
    }

    private interface ViewFinder {
        View find(int id);
    }

    private static void inject(Object target, ViewFinder finder) {
        for (Class<?> type = target.getClass(); type != null && !isFrameworkClass(type); type = type.getSuperclass()) {
            injectFields(target, type, finder);
            injectEvents(target, type, finder);
        }
    }

    private static boolean isFrameworkClass(Class<?> type) {
        String name = type.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    private static void injectFields(Object target, Class<?> type, ViewFinder finder) {
        for (Field field : type.getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            View view = finder.find(inject.value());
            if (view == null) {
                continue;
            }
            // A view of the wrong type throws here, where xUtils 2 catches the failed field set
            // and only logs it.
            if (!field.getType().isInstance(view)) {
                throw new IllegalStateException("@ViewInject " + type.getName() + "." + field.getName()
                        + " is " + field.getType().getName() + " but the view is " + view.getClass().getName());
            }
            try {
                field.setAccessible(true);
                field.set(target, view);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void injectEvents(final Object target, Class<?> type, ViewFinder finder) {
        for (final Method method : type.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick != null) {
                for (int id : onClick.value()) {
                    View view = finder.find(id);
                    if (view != null) {
                        method.setAccessible(true);
                        view.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                invoke(target, method, v);
                            }
                        });
                    }
                }
            }
            OnItemSelected onItemSelected = method.getAnnotation(OnItemSelected.class);
            if (onItemSelected != null) {
                for (int id : onItemSelected.value()) {
                    View view = finder.find(id);
                    if (view instanceof AdapterView) {
                        method.setAccessible(true);
                        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View v, int position, long rowId) {
                                invoke(target, method, parent, v, position, rowId);
                            }

                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }
                }
            }
            OnCheckedChange onCheckedChange = method.getAnnotation(OnCheckedChange.class);
            if (onCheckedChange != null) {
                for (int id : onCheckedChange.value()) {
                    View view = finder.find(id);
                    // A CompoundButton is bound here too, where xUtils 2 ties @OnCheckedChange to
                    // RadioGroup only and uses @OnCompoundButtonCheckedChange for CompoundButton.
                    if (view instanceof CompoundButton) {
                        method.setAccessible(true);
                        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                                invoke(target, method, button, isChecked);
                            }
                        });
                    } else if (view instanceof RadioGroup) {
                        method.setAccessible(true);
                        ((RadioGroup) view).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                invoke(target, method, group, checkedId);
                            }
                        });
                    }
                }
            }
        }
    }

    // Passes as many of the listener's arguments as the method declares.
    private static void invoke(Object target, Method method, Object... args) {
        Object[] passed = new Object[method.getParameterTypes().length];
        System.arraycopy(args, 0, passed, 0, Math.min(passed.length, args.length));
        try {
            method.invoke(target, passed);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
