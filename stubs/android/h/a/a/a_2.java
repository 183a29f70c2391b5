package h.a.a;

import java.io.File;

/** Stand-in for the picture picker's callback: the picked file, its source (1 gallery, 3 camera) and the pick's type. */
public interface a_2 {
    void a(File imageFile, int source, int type);
}
