/*
 * Shared static state: one mutable half-fill data object and a flag that starts false.
 */
package com.welmero.sbregistration.constants;

import com.welmero.sbregistration.models.HalfFillData.GetHalfFillData;

public class Constant {

    public static GetHalfFillData halfFillData = new GetHalfFillData();

    public static boolean halfFillSaved = false;
}
