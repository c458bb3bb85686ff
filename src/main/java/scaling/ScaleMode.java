package scaling;

/** How SurfaceFitView fits content of one aspect ratio into the view. */
public enum ScaleMode {
    FIT_XY, CENTER_INSIDE, CENTER_CROP;

    /** Where content of that aspect (width / height) goes in an area of width x height: {x, y, width, height}. */
    public int[] fit(int width, int height, float aspect) {
        int w = width, h = height;
        if (this != FIT_XY) {
            // In a 1000x500 area with aspect 1, CENTER_INSIDE gives {250, 0, 500, 500} and
            // CENTER_CROP gives {0, -250, 1000, 1000}.
            if (aspect > (float) width / height == (this == CENTER_INSIDE)) h = Math.round(width / aspect);
            else w = Math.round(height * aspect);
        }
        return new int[]{(width - w) / 2, (height - h) / 2, w, h};
    }
}
