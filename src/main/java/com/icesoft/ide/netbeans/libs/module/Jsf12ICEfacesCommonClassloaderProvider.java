/*
 * Lazily builds and caches one URLClassLoader over a fixed list of jar locations inside the
 * NetBeans installation, parented to the loader of this class. getClassLoader resolves each entry
 * through the NetBeans filesystem API to a local File and turns it back into a class-path URL.
 * Entries that can't be resolved are skipped. Creation happens once under the instance's monitor,
 * so later callers share the same loader.
 */
package com.icesoft.ide.netbeans.libs.module;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.filesystems.URLMapper;

public class Jsf12ICEfacesCommonClassloaderProvider
    {

        /**
         * Each entry is a jar: URL naming an archive root ("!/"), and URLMapper resolves the
         * nbinst scheme against the installation.
         */
        private String[] designtimeJars = new String[]
            {
                "jar:nbinst:///modules/ext/icefaces/icefaces-1.7.0/jsf12/icefaces-bm.jar!/",
                "jar:nbinst:///modules/ext/icefaces/icefaces-1.7.0/dt/jsf12/icefaces-comps-dt.jar!/"};
        /**
         * Null until the first getClassLoader call, then reused.
         */
        private URLClassLoader urlClassLoader;

        public ClassLoader getClassLoader()
            {
                // Locking this keeps the null check and creation together, so two threads can't
                // each build a loader.
                synchronized (this)
                    {
                        if (urlClassLoader == null)
                            {
                                // Skipped entries mean the loader may hold fewer URLs than
                                // designtimeJars, or none.
                                List<URL> tmpUrls = new ArrayList<URL>();
                                for (int i = 0; i < designtimeJars.length; i++)
                                    {
                                        try
                                            {
                                                URL url = new URL(designtimeJars[i]);
                                                FileObject fo = URLMapper.findFileObject(url);
                                                if (fo != null)
                                                    {
                                                        if ("jar".equals(url.getProtocol()))
                                                            { // NOI18N
                                                                // For a jar: URL the FileObject is the archive root,
                                                                // so getArchiveFile steps out to the jar file
                                                                // itself, which can then map to a disk File.
                                                                fo = FileUtil.getArchiveFile(fo);
                                                            }
                                                        // Null when the object isn't on local disk, and that
                                                        // entry is dropped.
                                                        File f = FileUtil.toFile(fo);
                                                        if (f != null)
                                                            {
                                                                URL furl = f.toURI().toURL();
                                                                if (FileUtil.isArchiveFile(furl))
                                                                    {
                                                                        furl = FileUtil.getArchiveRoot(furl);
                                                                    }
                                                                else if (!f.exists())
                                                                    { // folder ending with '!/'
                                                                        // For a path that doesn't exist, a trailing slash
                                                                        // makes URLClassLoader treat it as a directory, not
                                                                        // a jar.
                                                                        assert !furl.toExternalForm().endsWith("/") : f;
                                                                        furl = new URL(furl.toExternalForm() + "/");
                                                                    }
                                                                tmpUrls.add(furl);
                                                            }
                                                    }
                                            }
                                        catch (MalformedURLException mue)
                                            {
                                                // A malformed entry is only printed, and the loop
                                                // goes on.
                                                mue.printStackTrace();
                                            }
                                    }
                                urlClassLoader = new URLClassLoader(tmpUrls.toArray(new URL[0]), getClass().getClassLoader());
                            }
                    }
                return urlClassLoader;
            }

    }
