package com.zalvidor.shentu.constants;

/**
 * The pay platforms the game asks for by number.
 */
public enum PayPlatformType {
    WECHAT(1), ALIPAY(2);

    private final int mValue;

    PayPlatformType(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
