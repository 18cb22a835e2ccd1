package com.velrifen.helper.utilities;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a content archive (an HTML5 package or a spin) into app storage, under
 * files/unzipped/<fileName>/, and finds its parts among the entries extracted.
 */
public class ZipDecompressor
{
    private final String zipPath;
    private final File targetDir;
    private final List<File> files = new ArrayList<>();

    public ZipDecompressor(Context context, String zipPath, String fileName)
    {
        this.zipPath = zipPath;
        this.targetDir = new File(context.getFilesDir(), "unzipped/" + fileName);
    }

    /**
     * A broken archive leaves only the entries read before the fault; the callers report a
     * missing entry page or missing frames.
     */
    public void unzip()
    {
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath)))
        {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; )
            {
                File out = new File(targetDir, entry.getName());
                if (entry.isDirectory())
                {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (FileOutputStream os = new FileOutputStream(out))
                {
                    for (int n; (n = zip.read(buffer)) > 0; )
                        os.write(buffer, 0, n);
                }
                files.add(out);
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The frames in frame order: shorter names first, then by name, so "f9.jpg" comes before
     * "f10.jpg" and zero-padded names sort as written.
     */
    public File[] getImageFiles()
    {
        List<File> images = new ArrayList<>();
        for (File f : files)
        {
            if (f.getName().toLowerCase().matches(".*\\.(png|jpe?g|gif|webp)"))
                images.add(f);
        }
        Collections.sort(images, (a, b) -> a.getName().length() != b.getName().length()
                ? a.getName().length() - b.getName().length() : a.getName().compareTo(b.getName()));
        return images.toArray(new File[0]);
    }

    public File getJsonFile()
    {
        for (File f : files)
        {
            if (f.getName().toLowerCase().endsWith(".json"))
                return f;
        }
        return null;
    }

    /**
     * The entry page: the shallowest index.html, else the shallowest other .html file.
     */
    public File getHTMLfile()
    {
        File entryPage = null;
        for (File f : files)
        {
            if (f.getName().toLowerCase().endsWith(".html") && (entryPage == null || rank(f) < rank(entryPage)))
                entryPage = f;
        }
        return entryPage;
    }

    private static int rank(File f)
    {
        return (f.getName().equalsIgnoreCase("index.html") ? 0 : 1000) + f.getPath().split("/").length;
    }
}
