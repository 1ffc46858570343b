/*
 * Tests the two steps DownloadService chains, each on files in a JUnit TemporaryFolder: Unzipper
 * extracting into a folder, and Downloader copying a URL to a file with progress reports.
 */
package com.daltetro.chatboosterpro.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The download and unzip steps of the HD pack. */
@RunWith(RobolectricTestRunner.class)
public class HdPackTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void unzippingKeepsToTheFolderAndItsFiles() throws Exception {
        File zip = temp.newFile("pack.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // Each entry holds its own name as text, so a read-back shows which entry wrote it; the
        // first points one level above the target folder, the second collides with an existing
        // file, the third needs a subfolder.
        for (String name : new String[] { "../outside.txt", "kept.txt", "anime/new.png" }) {
            out.putNextEntry(new ZipEntry(name));
            out.write(name.getBytes());
            out.closeEntry();
        }
        out.close();
        File folder = temp.newFolder("hd");
        Files.write(new File(folder, "kept.txt").toPath(), "old".getBytes());

        assertTrue(new Unzipper(zip.getPath(), folder.getPath()).unzip());
        // The parent-relative entry must not escape into the temp root, and the existing kept.txt
        // must keep its old contents.
        assertFalse(new File(temp.getRoot(), "outside.txt").exists());
        assertEquals("old", new String(Files.readAllBytes(new File(folder, "kept.txt").toPath())));
        assertEquals("anime/new.png", new String(Files.readAllBytes(new File(folder, "anime/new.png").toPath())));

        // A zip path that does not exist makes unzip return false.
        assertFalse(new Unzipper(new File(folder, "none.zip").getPath(), folder.getPath()).unzip());
    }

    @Test
    public void downloadingReportsTheProgressOrTheFailure() throws Exception {
        File source = temp.newFile("source.bin");
        byte[] data = new byte[100000];
        Files.write(source.toPath(), data);
        final List<Double> progress = new ArrayList<Double>();
        ServiceProgressNotifier notifier = new ServiceProgressNotifier() {
            @Override
            public void onProgress(double percentage) {
                progress.add(percentage);
            }
        };

        File target = new File(temp.getRoot(), "target.bin");
        // A file URI lets the download run without a network; the last progress report must be
        // exactly 100.
        assertTrue(new Downloader().download(source.toURI().toString(), target, notifier));
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        assertEquals(100.0, progress.get(progress.size() - 1), 0);

        progress.clear();
        // A missing source returns false before any progress is reported.
        assertFalse(new Downloader().download(new File(temp.getRoot(), "none").toURI().toString(), target, notifier));
        assertTrue(progress.isEmpty());
    }
}
