package scaling;

/** How SurfaceFitView fits content of one aspect ratio into the view. */
public enum ScaleMode {
    FIT_XY, CENTER_INSIDE, CENTER_CROP
}
