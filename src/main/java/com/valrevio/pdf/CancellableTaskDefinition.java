/*
 * Contract for a background job with separate work, cleanup and cancellation hooks.
 */
package com.valrevio.pdf;

public interface CancellableTaskDefinition<Params, Result> {
    public Result doInBackground(Params... params);

    public void doCleanup();

    public void doCancel();
}
