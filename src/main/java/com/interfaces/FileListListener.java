/*
 * Callback pair: startListing signals a scan began, gotListFiles delivers results.
 */
package com.interfaces;

import java.util.ArrayList;

public interface FileListListener {
    void gotListFiles( ArrayList<?> pFileList);
    void startListing();

}
