/*
 * Stand-in for the SpinKit style of this name (see Sprite): a plain green circle.
 */
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class Circle extends Sprite {
    public Circle() {
        super(0xFF2E7D32, true);
    }
}
