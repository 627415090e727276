/*
 * A Runnable whose kind picks one of two jobs: 0 adds a listener to a ResultCallback, and any
 * other value runs a script in a ConsentWebView. ConsentWebView posts kind 1 instances to its
 * handler. For scripts it checks once, process-wide, whether evaluateJavascript can be used,
 * caches the answer in JavascriptSupport.evaluateSupported, and otherwise loads a javascript: URL.
 */
package consent;

import actions.ActionRunnable;

import executors.DirectExecutor;

public final class JavascriptRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public JavascriptRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    final public void run() {
        switch (kind) {
            case 0: {
                CallbackHolder holder = (CallbackHolder) target;
                ResultCallback callback = (ResultCallback) payload;
                // The listener is an ActionRunnable(28) over holder.result, run through
                // DirectExecutor.INSTANCE.
                callback.addListener(new ActionRunnable(28, holder.result), DirectExecutor.INSTANCE);
                break;
            }
            default: {
                ConsentWebView view = (ConsentWebView) target;
                String script = (String) payload;
                boolean hasEvaluateJavascript;
                // Locking on the JavascriptSupport class lets only one runnable do the check; null
                // means "not yet checked".
                synchronized (JavascriptSupport.class) {
                    if (JavascriptSupport.evaluateSupported == null) {
                        try {
                            // Runs an empty function as the check; IllegalStateException marks
                            // evaluateJavascript unusable from then on.
                            view.evaluateJavascript("(function(){})()", null);
                            JavascriptSupport.evaluateSupported = true;
                        } catch (IllegalStateException e) {
                            JavascriptSupport.evaluateSupported = false;
                        }
                    }
                    hasEvaluateJavascript = JavascriptSupport.evaluateSupported;
                }
                if (hasEvaluateJavascript) {
                    view.evaluateJavascript(script, null);
                    break;
                } else {
                    // Fallback: e.g. script f(1); is loaded as the URL javascript:f(1);.
                    view.loadUrl("javascript:".concat(script));
                    break;
                }
            }
        }
    }
}
