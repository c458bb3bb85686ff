package emitters;

/** The outcome of a piece of work: a result, or the error that stopped it. */
public interface RenderCallback {
    /**
     * The result's type is set by the work; an export passes its output path as a String.
     */
    void onSuccess(Object result);

    void onError(Throwable error);
}
