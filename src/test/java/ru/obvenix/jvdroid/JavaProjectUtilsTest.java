/*
 * Checks the source-text helpers of JavaProjectUtils. They find classes with a runnable main, read
 * the class and package names while skipping comments and string literals, and read an explicit
 * main-class marker line.
 */
package ru.obvenix.jvdroid;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class JavaProjectUtilsTest {
    /**
     * Only App has a public static main taking String[]; NotStatic and IntArg each miss one
     * condition. The answer is qualified with the package.
     */
    private static final String SOURCE = "package com.example;\n"
            + "public class App { public static void main(String[] args) {} }\n"
            + "class NotStatic { public void main(String[] args) {} }\n"
            + "class IntArg { public static void main(int n) {} }\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void findMainClassesInText() {
        assertEquals(Arrays.asList("com.example.App"), JavaProjectUtils.findMainClasses(SOURCE));
    }

    @Test
    public void findMainClassesInFile() throws Exception {
        // The file overload must give the same answer as the text overload for the same content.
        File file = tmp.newFile("App.java");
        Files.write(file.toPath(), SOURCE.getBytes());
        assertEquals(Arrays.asList("com.example.App"), JavaProjectUtils.findMainClasses(file));
    }

    @Test
    public void mainClassInDefaultPackageHasNoDot() {
        assertEquals(Arrays.asList("Main"),
                JavaProjectUtils.findMainClasses("class Main { public static void main(String[] a) {} }"));
    }

    @Test
    public void extractClassAndPackageSkipsCommentsAndStrings() {
        String code = "// class InLine\n/* public class InBlock */\npackage a.b;\n"
                + "class Real { String s = \"public class InString\"; }\n";
        // The array holds the class name first, then the package.
        assertArrayEquals(new String[]{"Real", "a.b"}, JavaProjectUtils.extractClassAndPackage(code));
    }

    @Test
    public void extractMainClassNameReadsMainLine() {
        assertEquals("com.foo.Main", JavaProjectUtils.extractMainClassName("class A {}\n// Jvdroid-main: com.foo.Main\n"));
        // Without the marker line the answer is null.
        assertNull(JavaProjectUtils.extractMainClassName("class A {}\n"));
    }
}
