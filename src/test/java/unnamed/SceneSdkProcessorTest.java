/*
 * Compiles sample sources in a temporary folder, running javac in processing-only mode with a
 * single processor. It then inspects the folder the processor writes into and javac's diagnostics.
 * runJavac writes each name/text pair to a .java file, puts the location holding the annotations
 * on the classpath, and returns what the task threw instead of letting it fail the test. generated
 * reads one written file back. The tests check what is written per ad source, that duplicate
 * loaders are refused, and that the launch processors get as far as the Filer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obraren.sceneadsdk.processor.annotation.AutoComponentAdLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.annotation.processing.Processor;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs javac with the annotation processors on small annotated sample classes. The processors' class
 * names and source templates are hidden strings (""), so only what they build from the annotated
 * classes shows in what they write; no Android is involved, so this runs without Robolectric.
 */
public class SceneSdkProcessorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Collects the diagnostics of every runJavac call made in a test.
     */
    private final DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();

    /**
     * Set anew by each runJavac; generated and the file counts read the latest run's output.
     */
    private File genDir;

    /** Compiles the sample sources (name -> text) with the processor; answers whether javac threw. */
    private Throwable runJavac(Processor processor, String... nameAndText) throws Exception {
        File srcDir = tmp.newFolder();
        genDir = tmp.newFolder();
        List<File> files = new ArrayList<>();
        // Arguments come in pairs, name then source, so their count must be even.
        for (int i = 0; i < nameAndText.length; i += 2) {
            File file = new File(srcDir, nameAndText[i] + ".java");
            Files.write(file.toPath(), nameAndText[i + 1].getBytes(StandardCharsets.UTF_8));
            files.add(file);
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        // The code source location of the annotation types is the only classpath entry, which lets
        // the samples resolve the annotations.
        String annotations = new File(AutoComponentAdLoader.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        try (StandardJavaFileManager fileManager = javac.getStandardFileManager(diagnostics, Locale.ROOT, StandardCharsets.UTF_8)) {
            // -proc:only runs the processor without compiling any classes; -s sends generated
            // sources to genDir.
            JavaCompiler.CompilationTask task = javac.getTask(null, fileManager, diagnostics,
                    Arrays.asList("-proc:only", "-classpath", annotations, "-s", genDir.getPath()),
                    null, fileManager.getJavaFileObjectsFromFiles(files));
            task.setProcessors(Arrays.asList(processor));
            task.call();
            return null;
        } catch (RuntimeException e) {
            // javac wraps an exception thrown inside a processor in a RuntimeException, so the
            // cause, when there is one, is the processor's own exception.
            return e.getCause() != null ? e.getCause() : e;
        }
    }

    /**
     * Builds a one-line public class carrying the annotation with the given source and type.
     */
    private static String loader(String name, String source, int adType) {
        return "@com.obraren.sceneadsdk.processor.annotation.AutoComponentAdLoader(adSource = \"" + source
                + "\", adType = " + adType + ") public class " + name + " {}";
    }

    private String generated(String name) throws Exception {
        Path path = new File(genDir, name + ".java").toPath();
        assertTrue("generated " + name, Files.exists(path));
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }

    @Test
    public void generatesOneLoaderListSourcePerAdSource() throws Exception {
        Throwable thrown = runJavac(new SceneSdkProcessor(),
                "OnewaySplash", loader("OnewaySplash", "Oneway", 1),
                "OnewayFeed", loader("OnewayFeed", "Oneway", 2),
                "UmengSplash", loader("UmengSplash", "Umeng", 1));
        assertEquals(null, thrown);
        // named and packaged after the ad source; the rest of each template is hidden
        assertEquals("oneway", generated("onewayOneway"));
        assertEquals("umeng", generated("umengUmeng"));
        // Exactly two files: the two loaders of the first source share one output.
        assertEquals(2, genDir.list().length);
    }

    @Test
    public void twoLoadersForOneSourceAndTypeAreRefused() throws Exception {
        Throwable thrown = runJavac(new SceneSdkProcessor(),
                "OnewaySplash", loader("OnewaySplash", "Oneway", 1),
                "OnewaySplash2", loader("OnewaySplash2", "Oneway", 1));
        // Two loaders with the same source and type 1 throw IllegalArgumentException out of the
        // processor, and nothing is written before that.
        assertTrue(String.valueOf(thrown), thrown instanceof IllegalArgumentException);
        assertEquals(0, genDir.list().length);
    }

    /** The launch processors walk up from the annotated class to its top superclass and then write. */
    @Test
    public void launchProcessorsWalkTheSuperclassesToTheTopAndWrite() throws Exception {
        String base = "public class BaseLaunch {}";
        String[][] cases = {
                {"com.obraren.sceneadsdk.processor.annotation.SceneSdkDoLaunch", null},
                {"com.obraren.sceneadsdk.processor.annotation.SceneSdkDoLaunch2", "DoLaunchProcessor"},
                {"com.obraren.sceneadsdk.processor.annotation.SceneSdkDoLaunchContent", "DoLaunchContentProcessor"},
        };
        for (String[] c : cases) {
            // A null second element selects SceneSdkProcessor; otherwise the name selects one of
            // the two launch processors.
            Processor processor = c[1] == null ? new SceneSdkProcessor()
                    : c[1].equals("DoLaunchProcessor") ? new DoLaunchProcessor() : new DoLaunchContentProcessor();
            Throwable thrown = runJavac(processor, "BaseLaunch", base,
                    "GameLaunch", "@" + c[0] + " public class GameLaunch extends BaseLaunch {}");
            assertEquals(c[0], null, thrown);
            // the generated class's name is a hidden string (""), which the Filer refuses
            boolean reachedFiler = false;
            for (Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics()) {
                // A diagnostic starting with "Illegal name" shows that the processor got as far as
                // creating a source file.
                reachedFiler |= d.getMessage(Locale.ROOT).startsWith("Illegal name");
            }
            assertTrue(c[0], reachedFiler);
        }
    }
}
