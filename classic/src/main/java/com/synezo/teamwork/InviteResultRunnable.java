package com.synezo.teamwork;

import com.synezo.usernote.model.Page;

import java.util.List;

/**
 * Shows the pages not shared that it is given.
 */
class InviteResultRunnable implements Runnable {
    final InviteAction owner;
    private final List<Page> pages;

    InviteResultRunnable(InviteAction owner, List<Page> pages) {
        this.owner = owner;
        this.pages = pages;
    }

    @Override
    public void run() {
        owner.showNotInvited(pages);
    }
}
