/*
 * Integer type codes 1 to 4 and 7 to 9, shared as interface constants.
 */
package com.belrozo.videobox.common;

public interface CommonConstants {
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
    int TYPE_THREE = 3;
    int TYPE_FOUR = 4;
    int TYPE_SEVEN = 7;
    int TYPE_EIGHT = 8;
    int TYPE_NINE = 9;
}
