package com.icesoft.ide.netbeans.libs.module;

import java.net.URL;
import java.net.URLClassLoader;

// Does the IDE launcher's part: registers the platform's URL handlers, then asks for the loader
// and loads each class named in the arguments through it.
public class ClassloaderExample
    {

        public static void main(String[] args)
            {
                org.netbeans.ProxyURLStreamHandlerFactory.register();
                URLClassLoader loader = (URLClassLoader) new Jsf12ICEfacesCommonClassloaderProvider().getClassLoader();
                for (URL url : loader.getURLs())
                    {
                        System.out.println("jar: " + url);
                    }
                for (String name : args)
                    {
                        try
                            {
                                Class<?> c = loader.loadClass(name);
                                System.out.println(name + " loaded from " + c.getProtectionDomain().getCodeSource().getLocation());
                            }
                        catch (ClassNotFoundException cnfe)
                            {
                                System.out.println(name + " not found");
                            }
                    }
            }

    }
