/*
 * Refresh directions, each tied to an int code so that a stored integer can be mapped back to a
 * direction.
 */
package com.example.wuchanglifecircle.view.pulltorefresh;

public enum SwipyRefreshLayoutDirection {

    TOP(0), BOTTOM(1), BOTH(2);
    private int mValue;

    SwipyRefreshLayoutDirection(int value) {
        this.mValue = value;
    }

    /**
     * 通过value 转化为 direction
     * @param value 0，1，2 对应 TOP，BOTTOM，BOTH
     * @return TOP，BOTTOM，BOTH
     */
    public static SwipyRefreshLayoutDirection getFromInt(int value) {
        for(SwipyRefreshLayoutDirection direction:SwipyRefreshLayoutDirection.values()) {
            if (direction.mValue == value) {
                return direction;
            }
        }
        // Any unknown code, such as 5, falls back to BOTH rather than returning null.
        return BOTH;
    }
}
