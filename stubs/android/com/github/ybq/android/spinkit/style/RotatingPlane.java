/*
 * Stand-in for the SpinKit style of this name (see Sprite): a plain red square.
 */
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class RotatingPlane extends Sprite {
    public RotatingPlane() {
        super(0xFFC62828, false);
    }
}
