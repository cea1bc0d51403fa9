/*
 * Callback type for directory walks, an IWalker over File; DirectoryWalker and DirectoryCopy call
 * its onVisit.
 */
package com.jalvodor.io;

import com.jalvodor.common.IWalker;

import java.io.File;

public interface IWalkFile extends IWalker<File> {
}
