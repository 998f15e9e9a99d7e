/*
 * Callback a fragment uses to report that its content finished loading.
 */
package dk.rentanex.proapp.main;

public interface FinishedLoadingListener {

    void fragmentFinishedLoading();

}
