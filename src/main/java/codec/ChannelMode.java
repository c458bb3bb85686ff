package codec;

import java.nio.ShortBuffer;

/** How 16-bit PCM goes from the decoder's channels to the encoder's: stereo to mono, mono to stereo, or as it is. */
public enum ChannelMode {
    DOWNMIX, UPMIX, PASSTHROUGH;

    /** Moves samples from in to out, as many as out has room for. */
    public void remix(ShortBuffer in, ShortBuffer out) {
        int take = this == DOWNMIX ? 2 : 1, give = this == UPMIX ? 2 : 1;
        // The loop stops when a whole frame can no longer be read or written; leftover samples
        // stay in in.
        while (in.remaining() >= take && out.remaining() >= give) {
            // The sum is taken in int, so two shorts cannot wrap before halving.
            int sample = this == DOWNMIX ? (in.get() + in.get()) / 2 : in.get();
            out.put((short) sample);
            if (this == UPMIX) out.put((short) sample);
        }
    }
}
