package com.lormevio.accounting.jz;

/**
 * Passes only while the fragment is active and visible.
 */

class FragmentReadyCheck implements rx.functions.Func1<Long, Boolean> {
    final MineFragment fragment;

    FragmentReadyCheck(MineFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Drops ticks while the fragment is inactive or hidden.
     */
    @Override
    public Boolean call(Long interval) {
        return fragment.isActive() && fragment.isVisible();
    }
}
