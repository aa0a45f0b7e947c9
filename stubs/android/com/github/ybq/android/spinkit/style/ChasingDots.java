/*
 * Stand-in for the SpinKit style of this name (see Sprite): a plain blue circle.
 */
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class ChasingDots extends Sprite {
    public ChasingDots() {
        super(0xFF1565C0, true);
    }
}
