// Stand-in for xUtils 2's @OnItemSelected: ViewUtils.inject calls the method (AdapterView, View, int, long)
// when an item of these AdapterViews is selected.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemSelected {
    int[] value();
}
