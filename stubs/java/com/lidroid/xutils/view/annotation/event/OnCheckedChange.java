// Stand-in for xUtils 2's @OnCheckedChange: ViewUtils.inject calls the method when these views change their
// checked state; (CompoundButton, boolean) for a CompoundButton, (RadioGroup, int) for a RadioGroup.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnCheckedChange {
    /**
     * xUtils 2 applies this to RadioGroup only.
     */
    int[] value();
}
