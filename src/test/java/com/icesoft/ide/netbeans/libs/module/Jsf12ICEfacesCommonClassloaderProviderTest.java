/*
 * Checks that the provider's class loader finds jars in a fake install tree built in a temporary
 * folder. Class setup points netbeans.home and netbeans.user at temp folders and registers the
 * proxy URL handler factory once. Each test then writes or deletes small jars under the ext folder
 * before asking a provider for its loader. Both tests share that static folder, so install also
 * removes a jar a previous test left behind.
 */
package com.icesoft.ide.netbeans.libs.module;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Jsf12ICEfacesCommonClassloaderProviderTest
    {

        @ClassRule
        public static TemporaryFolder tmp = new TemporaryFolder();
        private static File ext;

        @BeforeClass
        public static void layOutInstall() throws Exception
            {
                File home = tmp.newFolder("install", "cluster");
                System.setProperty("netbeans.home", home.getPath());
                System.setProperty("netbeans.user", tmp.newFolder("user").getPath());
                // Jar paths passed to install are resolved against this folder below the fake
                // home.
                ext = new File(home, "modules/ext/icefaces/icefaces-1.7.0");
                org.netbeans.ProxyURLStreamHandlerFactory.register();
            }

        // Writes the jar holding one resource, or removes it when it is not to be installed.
        private static void install(String jar, String resource, boolean installed) throws Exception
            {
                File f = new File(ext, jar);
                if (!installed)
                    {
                        // Deleting here lets the skip test pass even if the other test already
                        // wrote this jar.
                        f.delete();
                    }
                else if (!f.exists())
                    {
                        // The nested folders such as dt/jsf12 do not exist on first install, and
                        // an existing jar is left as is.
                        f.getParentFile().mkdirs();
                        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(f)))
                            {
                                // The entry stays empty, since lookups only test whether its name
                                // resolves.
                                out.putNextEntry(new ZipEntry(resource));
                            }
                    }
            }

        private static void installJars(boolean dtInstalled) throws Exception
            {
                install("jsf12/icefaces-bm.jar", "bm.txt", true);
                install("dt/jsf12/icefaces-comps-dt.jar", "dt.txt", dtInstalled);
            }

        @Test
        public void loaderReachesBothInstalledJarsAndIsBuiltOnce() throws Exception
            {
                installJars(true);
                Jsf12ICEfacesCommonClassloaderProvider provider = new Jsf12ICEfacesCommonClassloaderProvider();
                ClassLoader cl = provider.getClassLoader();
                URL bm = cl.getResource("bm.txt");
                URL dt = cl.getResource("dt.txt");
                // Resource URLs take the form jar:...!/entry, so the suffix shows which jar served
                // each lookup.
                assertTrue(String.valueOf(bm), bm.toString().endsWith("icefaces-bm.jar!/bm.txt"));
                assertTrue(String.valueOf(dt), dt.toString().endsWith("icefaces-comps-dt.jar!/dt.txt"));
                // A second call returning the same instance shows the loader is built once and
                // kept.
                assertSame(cl, provider.getClassLoader());
            }

        @Test
        public void jarThatIsNotInstalledIsSkipped() throws Exception
            {
                installJars(false);
                ClassLoader cl = new Jsf12ICEfacesCommonClassloaderProvider().getClassLoader();
                assertNotNull(cl.getResource("bm.txt"));
                assertNull(cl.getResource("dt.txt"));
            }

    }
