/*
 * Stand-in for the SpinKit style of this name (see Sprite): a plain orange circle.
 */
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class FadingCircle extends Sprite {
    public FadingCircle() {
        super(0xFFEF6C00, true);
    }
}
