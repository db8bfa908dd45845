/*
 * Makes rows of the cart list slide up into place when they are added, while every other holder
 * type keeps the default add animation.
 */
package com.tortatra.kiosk.helper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatra.kiosk.adapter.CartItemListRecyclerAdapter;

public class SlideItemAnimator extends DefaultItemAnimator {
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        if (holder instanceof CartItemListRecyclerAdapter.RecyclerViewHolder) {
            View itemView = holder.itemView;
            // The row starts one full height below its slot, and translationY is animated back to
            // 0 over the add duration. For example, a row 120 px tall starts 120 px lower.
            itemView.setTranslationY(itemView.getHeight());
            Animator animator = ObjectAnimator.ofFloat(itemView, "translationY", 0f);
            animator.setDuration(getAddDuration());
            animator.start();
            return true;
        }
        return super.animateAdd(holder);
    }
}
