package com.garrotor.capi;

public interface HierarchyListener {
    /**
     * @param root root block of the content hierarchy; its children are the top level blocks
     */
    void onHierarchyRecieved(DisplayBlock root);

    void onHierarchyFailed(VerveError error);
}
