/*
 * Bundles four animation resource ids per transition style: enter and exit for the forward change,
 * and pop enter and pop exit for the reverse change. Callers read each id through its getter.
 */
package com.dorrifen.menuwhite.views;

import com.dorrifen.menuwhite.R;

public enum Animation {
    /**
     * POP plays slide_down on enter and slide_up on exit, and repeats the same pair when popping.
     */
    POP(R.anim.slide_down, R.anim.slide_up, R.anim.slide_down, R.anim.slide_up),
    SLIDE(R.anim.slide_in, R.anim.slide_out, R.anim.pop_slide_in, R.anim.pop_slide_out),
    SLIDE_FASTER(R.anim.fragment_slide_in_enter, R.anim.fragment_slide_out_enter, R.anim.fragment_slide_in_exit, R.anim.fragment_slide_out_exit),
    /**
     * Both exit slots hold 0 instead of a resource id, so only the incoming side has an animation.
     */
    POP_NO_BACKSTACK(R.anim.slide_down, 0, R.anim.slide_down, 0),
    FADE(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out),
    /**
     * NO_ANIMATION names a real resource in all four slots instead of using 0.
     */
    NO_ANIMATION(R.anim.no_animation, R.anim.no_animation, R.anim.no_animation, R.anim.no_animation),
    /**
     * ACTIVITY_SLIDE reuses its forward pair for the pop slots.
     */
    ACTIVITY_SLIDE(R.anim.activity_slide_in, R.anim.activity_slide_out, R.anim.activity_slide_in, R.anim.activity_slide_out);

    private int animationEnter;
    private int animationExit;

    private int animationPopEnter;
    private int animationPopExit;

    Animation(int animationEnter, int animationExit, int animationPopEnter, int animationPopExit) {
        this.animationEnter = animationEnter;
        this.animationExit = animationExit;
        this.animationPopEnter = animationPopEnter;
        this.animationPopExit = animationPopExit;
    }

    public int getAnimationEnter() {
        return animationEnter;
    }

    public int getAnimationExit() {
        return animationExit;
    }

    public int getAnimationPopEnter() {
        return animationPopEnter;
    }

    public int getAnimationPopExit() {
        return animationPopExit;
    }
}
