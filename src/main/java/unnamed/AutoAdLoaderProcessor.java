/*
 * Collects the classes marked with AutoAdLoader in a round, groups them by the annotation's
 * adSource and adType, and writes one generated Java source through the inherited Filer. The
 * process method first checks and indexes the annotated elements into a two-level map plus a set
 * of qualified names. It then appends fixed StringLookup fragments to a StringBuilder, formatting
 * in each qualified name, each source, and each adType with its loader's simple name.
 */
package unnamed;

import com.obraren.sceneadsdk.processor.annotation.AutoAdLoader;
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

public class AutoAdLoaderProcessor extends ProcessorBase{

    public AutoAdLoaderProcessor(Types types, Filer filer, Elements elements, Messager messager) {
        super(types, filer, elements, messager);
    }


    /**
     * Returns false without writing anything when the round has no AutoAdLoader elements, true
     * once the file is written, and false if creating or writing it throws. A repeated
     * source/adType pair escapes as an IllegalArgumentException instead.
     */
    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        Set<? extends Element> elements = roundEnv.getElementsAnnotatedWith(AutoAdLoader.class);
        if (elements.isEmpty()) {
            return false;
        }

        Map<String, Map<Integer, String>> adLoaderListMap = new HashMap<>();
        Set<String> adLoaderClassNameSet = new HashSet<>();

        for (Element element : elements) {
            // Only classes are accepted; any other element kind gets an error diagnostic and is
            // skipped, so the remaining elements are still processed.
            if (element.getKind() != ElementKind.CLASS) {
                messager.printMessage(Diagnostic.Kind.ERROR,
                        String.format(StringLookup.lookupText(""),
                                AutoAdLoader.class.getSimpleName()));
                continue;
            }

            TypeElement typeElement = (TypeElement) element;

            String adLoaderName = typeElement.getQualifiedName().toString();
            // Qualified names go into a set, so each class is formatted into the output once,
            // while the per-source map below keeps only simple names.
            adLoaderClassNameSet.add(adLoaderName);
            AutoAdLoader autoAnnotation = element.getAnnotation(AutoAdLoader.class);
            String source = autoAnnotation.adSource();
            int adType = autoAnnotation.adType();

            // Builds source -> (adType -> simple name). For example, classes tagged ("X", 1) and
            // ("X", 2) give {X={1=LoaderA, 2=LoaderB}}, and a class tagged ("Y", 1) opens its own
            // inner map, because adType only needs to be unique within one source.
            Map<Integer, String> adLoaderMap = adLoaderListMap.get(source);
            if (adLoaderMap == null) {
                adLoaderMap = new HashMap<>();
                adLoaderListMap.put(source, adLoaderMap);
            }
            // A second class with the same source and adType would overwrite the first entry, so
            // processing aborts with an exception that names the annotation, the source and the
            // type.
            if (adLoaderMap.containsKey(adType)) {
                throw new IllegalArgumentException(String.format(StringLookup.lookupText(""),
                        AutoAdLoader.class.getSimpleName(), source, adType));
            }

            String simpleName = typeElement.getSimpleName().toString();
            adLoaderMap.put(adType, simpleName);

        }

        String adLoaderListClassName = StringLookup.lookupText("");
        StringBuilder builder = new StringBuilder();
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));

        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));

        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));

        // HashSet and HashMap iteration order is unspecified, so these lines and the source
        // sections below need not follow declaration order.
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

        // Each source adds two fragments, then four per adType/loader pair, then three closing
        // ones, so a source with N loaders appends 2 + 4N + 3 fragments.
        for (Map.Entry<String, Map<Integer, String>> entry : adLoaderListMap.entrySet()) {
            String source = entry.getKey();

            messager.printMessage(Diagnostic.Kind.NOTE, StringLookup.lookupText("") + source);
            Map<Integer, String> adTypeMap = entry.getValue();

            builder.append(String.format(StringLookup.lookupText(""), source));
            builder.append(StringLookup.lookupText(""));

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

        }

        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));

        try {
            messager.printMessage(Diagnostic.Kind.NOTE, StringLookup.lookupText(""));
            JavaFileObject sourceFile = filer.createSourceFile(StringLookup.lookupText("") + adLoaderListClassName);
            Writer writer = sourceFile.openWriter();
            writer.write(builder.toString());
            writer.flush();
            writer.close();
            messager.printMessage(Diagnostic.Kind.NOTE, StringLookup.lookupText(""));

            return true;
        } catch (Exception e) {
            messager.printMessage(Diagnostic.Kind.ERROR, e.getMessage());
            return false;
        }
    }
}
