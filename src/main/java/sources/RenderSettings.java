package sources;

public final class RenderSettings {
    public static int mode = 0;
}
