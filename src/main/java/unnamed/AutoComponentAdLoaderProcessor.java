/*
 * Collects classes marked with AutoComponentAdLoader and groups them by adSource and adType, then
 * writes a separate generated source for each source rather than one shared file. The process
 * method fills a source -> (adType -> simple name) map and a set of qualified names.
 * generateSource then receives one source's inner map together with the whole name set, and builds
 * the text from StringLookup fragments, deriving both the package and the class name from the
 * source string. The round counts as handled if any file was written.
 */
package unnamed;

import com.obraren.sceneadsdk.processor.annotation.AutoComponentAdLoader;
import com.obraren.vipgift.StringLookup;

import java.io.Writer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.Filer;
import javax.annotation.processing.Messager;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;
import javax.tools.Diagnostic;
import javax.tools.JavaFileObject;

public class AutoComponentAdLoaderProcessor extends ProcessorBase {

    public AutoComponentAdLoaderProcessor(Types types, Filer filer, Elements elements, Messager messager) {
        super(types, filer, elements, messager);
    }

    /**
     * Returns false when nothing in the round carries the annotation; otherwise it returns the OR
     * of every generateSource result.
     */
    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        Set<? extends Element> elements = roundEnv.getElementsAnnotatedWith(AutoComponentAdLoader.class);
        if (elements.isEmpty()) {
            return false;
        }

        Map<String, Map<Integer, String>> adLoaderListMap = new HashMap<>();
        Set<String> adLoaderClassNameSet = new HashSet<>();

        for (Element element : elements) {
            // Non-class elements get an error diagnostic and are skipped; the remaining elements
            // are still indexed.
            if (element.getKind() != ElementKind.CLASS) {
                messager.printMessage(Diagnostic.Kind.ERROR,
                        String.format(StringLookup.lookupText(""),
                                AutoComponentAdLoader.class.getSimpleName()));
                continue;
            }

            TypeElement typeElement = (TypeElement) element;

            String adLoaderName = typeElement.getQualifiedName().toString();
            adLoaderClassNameSet.add(adLoaderName);
            AutoComponentAdLoader autoAnnotation = element.getAnnotation(AutoComponentAdLoader.class);
            String source = autoAnnotation.adSource();
            int adType = autoAnnotation.adType();

            Map<Integer, String> adLoaderMap = adLoaderListMap.get(source);
            if (adLoaderMap == null) {
                adLoaderMap = new HashMap<>();
                adLoaderListMap.put(source, adLoaderMap);
            }
            // Reusing an adType within one source throws. The same adType under different sources
            // is allowed, since each source has its own inner map and its own output file.
            if (adLoaderMap.containsKey(adType)) {
                throw new IllegalArgumentException(String.format(StringLookup.lookupText(""),
                        AutoComponentAdLoader.class.getSimpleName(), source, adType));
            }

            String simpleName = typeElement.getSimpleName().toString();
            adLoaderMap.put(adType, simpleName);
        }

        // One generated source per ad source; true if any of them was written
        boolean generateSuccess = false;
        for (Map.Entry<String, Map<Integer, String>> entry : adLoaderListMap.entrySet()) {
            String source = entry.getKey();
            Map<Integer, String> adTypeMap = entry.getValue();
            // The non-short-circuit |= still calls generateSource after an earlier success. For
            // example, if source A fails and B succeeds, A's error is reported, B's file is
            // written, and process returns true.
            generateSuccess |= generateSource(source, adTypeMap, adLoaderClassNameSet);
        }
        return generateSuccess;
    }

    /**
     * Builds and writes the file for one source. adLoaderClassNameSet holds qualified names from
     * all sources, so every generated file formats in every annotated class, not only those in
     * adTypeMap.
     */
    private boolean generateSource(String source, Map<Integer, String> adTypeMap, Set<String> adLoaderClassNameSet) {
        String adLoaderListClassName = StringLookup.lookupText("") + source + StringLookup.lookupText("");
        StringBuilder builder = new StringBuilder();

        // The package uses source.toLowerCase(), but the class name above keeps the original case,
        // so sources "Foo" and "foo" share one package while their class names differ only in
        // case.
        String packageName = StringLookup.lookupText("") + source.toLowerCase() + StringLookup.lookupText("");
        builder.append(StringLookup.lookupText(""));
        builder.append(packageName);
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));

        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));

        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));

        for (String importClass: adLoaderClassNameSet) {
            builder.append(String.format(StringLookup.lookupText(""), importClass));
        }

        builder.append(String.format(StringLookup.lookupText(""), adLoaderListClassName));
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));

        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));

        // Logs the source being generated as a NOTE, once per call.
        messager.printMessage(Diagnostic.Kind.NOTE, StringLookup.lookupText("") + source);

        builder.append(String.format(StringLookup.lookupText(""), source));
        builder.append(StringLookup.lookupText(""));

        // Each pair adds two formatted fragments, the adType and then the simple class name,
        // followed by two fixed ones. The order follows HashMap iteration, not declaration order.
        for (Map.Entry<Integer, String> adTypeEntry : adTypeMap.entrySet()) {
            int adType = adTypeEntry.getKey();
            String adLoader = adTypeEntry.getValue();
            builder.append(String.format(StringLookup.lookupText(""), adType));
            builder.append(String.format(StringLookup.lookupText(""), adLoader));
            builder.append(StringLookup.lookupText(""));
            builder.append(StringLookup.lookupText(""));
        }

        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));

        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));

        try {
            messager.printMessage(Diagnostic.Kind.NOTE, StringLookup.lookupText("") + adLoaderListClassName + StringLookup.lookupText(""));
            // The file name joins the same packageName value appended near the start of the text
            // to adLoaderListClassName, with a lookup separator between them.
            JavaFileObject sourceFile = filer.createSourceFile(packageName + StringLookup.lookupText("") + adLoaderListClassName);
            Writer writer = sourceFile.openWriter();
            writer.write(builder.toString());
            writer.flush();
            writer.close();
            messager.printMessage(Diagnostic.Kind.NOTE, StringLookup.lookupText("") + adLoaderListClassName + StringLookup.lookupText(""));

            return true;
        } catch (Exception e) {
            messager.printMessage(Diagnostic.Kind.ERROR, e.getMessage());
            return false;
        }
    }
}
