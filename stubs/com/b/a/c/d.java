// Stand-in for the image loader library's display options type. The app's loaders take it and do
// not read it; the reader's pages pass themselves (ZoomChangeListener extends it).
package com.b.a.c;

public interface d {
}
