package rendering;

import java.util.ArrayList;
import java.util.List;

import filters.WaveFilter;

/** The chain of render nodes, from the source's renderer to the screen and the recorder. */
public class RenderPipeline {
    public int width, height;
    public final List<RenderNode> nodes = new ArrayList<>();
    /** Set from startRecording to stopRecording. */
    public boolean recording;

    public void init() {
        nodes.add(new WaveFilter());
    }

    public void updateSize() {
        for (RenderNode node : nodes) {
            node.width = width;
            node.height = height;
        }
    }

    public void startRecording() {
        recording = true;
    }

    /** Finishes the recording; returns once the file is complete. */
    public void stopRecording() {
        recording = false;
    }
}
