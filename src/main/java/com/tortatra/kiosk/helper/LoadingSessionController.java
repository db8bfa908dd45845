package com.tortatra.kiosk.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the lifecycle of one loading dialog at a time. A caller starts
 * a new session before every request, and only the current session is allowed to
 * show or hide the dialog.
 *
 * @param <D> platform dialog type, such as android.app.Dialog.
 */
public final class LoadingSessionController<D> {

    public static final long MAX_LOADING_MILLIS = 50_000L;

    public interface Clock {
        long nowMillis();
    }

    public interface Scheduler {
        void postDelayed(Runnable action, long delayMillis);

        void removeCallbacks(Runnable action);
    }

    public interface DialogActions<D> {
        D show(CharSequence title, CharSequence message, boolean cancelable);

        void dismiss(D dialog);
    }

    private final Clock clock;
    private final Scheduler scheduler;
    private final DialogActions<D> actions;
    private final Runnable onTimeout;
    private final List<Runnable> dismissTasks = new ArrayList<>();

    private boolean enabled = true;
    private boolean active;
    private long deadlineMillis;
    private long generation;
    private D currentDialog;
    private Runnable timeoutTask;

    public LoadingSessionController(
            Clock clock,
            Scheduler scheduler,
            DialogActions<D> actions,
            Runnable onTimeout
    ) {
        this.clock = clock;
        this.scheduler = scheduler;
        this.actions = actions;
        this.onTimeout = onTimeout;
    }

    /**
     * Starts a request-scoped session. Dialogs posted by an older async request
     * become stale as soon as a newer request begins.
     */
    public long begin() {
        // While a dialog is still showing, the new session keeps the old deadline, so back-to-back
        // requests cannot push the modal past MAX_LOADING_MILLIS. A fresh deadline is only taken
        // when nothing is on screen.
        long nextDeadline = currentDialog == null
                ? clock.nowMillis() + MAX_LOADING_MILLIS
                : deadlineMillis;
        closeCurrent();
        generation += 1L;
        // While disabled, begin() still returns a token, but isCurrent() is false for it, so
        // show() returns null.
        active = enabled;
        deadlineMillis = nextDeadline;
        return generation;
    }

    public long currentToken() {
        return generation;
    }

    public D currentDialog() {
        return currentDialog;
    }

    public boolean isCurrent(long token) {
        return enabled && active && token == generation;
    }

    /**
     * Shows or replaces the dialog for the supplied request token. Any older
     * dialog is closed first, so two modals can never stack.
     */
    public D show(long token, CharSequence title, CharSequence message, boolean cancelable) {
        if (!isCurrent(token)) {
            return null;
        }
        // Past the deadline, the dialog is not shown and anything still open is closed through
        // checkTimeout().
        if (clock.nowMillis() >= deadlineMillis) {
            checkTimeout();
            return null;
        }

        closeCurrent();
        currentDialog = actions.show(title, message, cancelable);
        if (currentDialog != null) {
            armTimeout(token);
        }
        return currentDialog;
    }

    public void hide(long token) {
        if (isCurrent(token)) {
            closeCurrent();
        }
    }

    /**
     * Closes the component only if it is still the dialog owned by this
     * controller. A stale callback must not hide a newer dialog.
     */
    public void hide(long token, D expectedDialog) {
        // Compared by identity, so a callback holding an older dialog cannot close a newer one.
        if (expectedDialog != null && expectedDialog == currentDialog) {
            hide(token);
        }
    }

    /**
     * Clears ownership after the platform dialog has already been dismissed by
     * its own lifecycle callback.
     */
    public void onDismissed(D dialog) {
        if (dialog != null && dialog == currentDialog) {
            currentDialog = null;
            // The session ends here, so later show() calls with the same token return null until
            // begin() is called again.
            active = false;
            cancelTasks();
        }
    }

    public void hideAfter(long token, D expectedDialog, long delayMillis) {
        if (!isCurrent(token) || expectedDialog == null || expectedDialog != currentDialog) {
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The task drops itself from the list so cancelTasks() only removes tasks that are
                // still pending.
                dismissTasks.remove(this);
                hide(token, expectedDialog);
            }
        };
        dismissTasks.add(task);
        // The delay is clipped to the time left before the deadline. For example, a delay of 3000
        // with 1000 ms remaining is posted as 1000.
        long remaining = Math.max(0L, deadlineMillis - clock.nowMillis());
        scheduler.postDelayed(task, Math.max(0L, Math.min(delayMillis, remaining)));
    }

    /**
     * Closes the dialog once the hard deadline has passed and runs the timeout
     * callback if a dialog was showing. A fresh deadline cannot be created by
     * replacing an old modal.
     */
    public void checkTimeout() {
        if (!active || clock.nowMillis() < deadlineMillis) {
            return;
        }

        boolean hadDialog = currentDialog != null;
        closeCurrent();
        if (hadDialog && enabled && onTimeout != null) {
            onTimeout.run();
        }
    }

    public void setEnabled(boolean value) {
        enabled = value;
        if (!enabled) {
            // Bumping the generation makes every token handed out so far stale, so late callbacks
            // can no longer show or hide anything.
            generation += 1L;
            active = false;
            closeCurrent();
        }
    }

    private void armTimeout(long token) {
        timeoutTask = () -> {
            if (!isCurrent(token)) {
                return;
            }
            // If the scheduler fires before the deadline, the check is re-armed instead of timing
            // out early.
            if (clock.nowMillis() < deadlineMillis) {
                armTimeout(token);
                return;
            }
            checkTimeout();
        };
        scheduler.postDelayed(
                timeoutTask,
                Math.max(0L, deadlineMillis - clock.nowMillis())
        );
    }

    private void closeCurrent() {
        // Pending timeout and dismiss tasks are cancelled before the dialog goes, so none of them
        // can act on a later dialog.
        cancelTasks();
        D dialog = currentDialog;
        currentDialog = null;
        if (dialog != null) {
            actions.dismiss(dialog);
        }
    }

    private void cancelTasks() {
        if (timeoutTask != null) {
            scheduler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
        for (Runnable task : dismissTasks) {
            scheduler.removeCallbacks(task);
        }
        dismissTasks.clear();
    }
}
