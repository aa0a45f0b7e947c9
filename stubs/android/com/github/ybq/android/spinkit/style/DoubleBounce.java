/*
 * Stand-in for the SpinKit style of this name (see Sprite): a plain purple circle.
 */
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class DoubleBounce extends Sprite {
    public DoubleBounce() {
        super(0xFF6A1B9A, true);
    }
}
