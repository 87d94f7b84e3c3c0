/*
 * Generates one Java source file from all classes that carry the launch-content annotation in a
 * round. process gathers their qualified names and takes a package and base class name from the
 * first class's superclass chain. It fills StringLookup templates with those names and writes the
 * joined text through the Filer, which init caches along with the other compiler tools.
 */
package unnamed;

import com.obraren.sceneadsdk.processor.annotation.SceneSdkDoLaunchContent;
import com.obraren.vipgift.StringLookup;

import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Filer;
import javax.annotation.processing.Messager;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeKind;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;
import javax.tools.Diagnostic;
import javax.tools.JavaFileObject;

public class DoLaunchContentProcessor extends AbstractProcessor {

    /**
     * Compiler tools cached by init. They stay null until the framework calls init, which comes
     * before any process call.
     */
    private Types typeUtils;
    private Filer filer;
    private Elements elementUtils;
    private Messager messager;

    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        super.init(processingEnv);
        typeUtils = processingEnv.getTypeUtils();
        elementUtils = processingEnv.getElementUtils();
        filer = processingEnv.getFiler();
        messager = processingEnv.getMessager();
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {

        // An empty set means no element in this round carries the annotation; returning false
        // leaves it unclaimed and writes no file.
        Set<? extends Element> elements = roundEnv.getElementsAnnotatedWith(SceneSdkDoLaunchContent.class);
        if(elements.size() <= 0){
            return false;
        }

        List<String> classList = new ArrayList<>();
        String pkg = "";
        String baseName = "";


        for (Element element : elements) {


            // Only classes are accepted. An interface, enum or method with the annotation becomes
            // a compile error and is left out of classList.
            if(element.getKind() != ElementKind.CLASS){
                messager.printMessage(Diagnostic.Kind.ERROR, String.format(
                            StringLookup.lookupText(""),
                            SceneSdkDoLaunchContent.class.getSimpleName()));
                        continue;
            }

            TypeElement typeElement = (TypeElement) element;

            if(pkg == null ||pkg.equals("")){
                TypeElement superClass = typeElement;
                // Climbs the superclass chain until a class has no superclass or its parent's
                // qualified name matches a looked-up name, and keeps the class below the stop. For
                // C extends B extends X, with X matching, the walk moves from C to B and stops at
                // X, so pkg and baseName come from B.
                while (superClass.getSuperclass().getKind() != TypeKind.NONE){
                    TypeElement superElement = (TypeElement) typeUtils.asElement(superClass.getSuperclass());
                    if(StringLookup.lookupText("").equals(superElement.getQualifiedName().toString())){
                        break;
                    }
                    superClass = superElement;
                }
                pkg = elementUtils.getPackageOf(superClass).toString();
                baseName = superClass.getSimpleName().toString();
            }

            classList.add(typeElement.getQualifiedName().toString());
        }

        String proxyClassName =StringLookup.lookupText("");

        StringBuilder builder = new StringBuilder();
        // Fixed pieces and filled templates go in a set order: package with base name, then the
        // generated class name, then the first collected class.
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        builder.append(String.format(StringLookup.lookupText(""), pkg, baseName));
        builder.append(String.format(StringLookup.lookupText(""), proxyClassName));
        builder.append(String.format(StringLookup.lookupText(""), baseName));
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        builder.append(String.format(StringLookup.lookupText(""), classList.get(0)));
        builder.append(String.format(StringLookup.lookupText(""), baseName));
        builder.append(String.format(StringLookup.lookupText(""), baseName));
        for (int i = 1; i < classList.size(); i++) {
            builder.append(String.format(StringLookup.lookupText(""), classList.get(i)));
            builder.append(StringLookup.lookupText(""));
            builder.append(StringLookup.lookupText(""));
        }
        builder.append(StringLookup.lookupText(""));
        builder.append(StringLookup.lookupText(""));
        try {
            messager.printMessage(Diagnostic.Kind.NOTE, StringLookup.lookupText(""));
            // The Filer derives the output path from the looked-up prefix joined to
            // proxyClassName.
            JavaFileObject sourceFile = filer.createSourceFile(StringLookup.lookupText("") + proxyClassName);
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

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latestSupported();
    }

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        // Registers only this one annotation's canonical name, so the compiler offers this
        // processor just that type.
        Set<String> annotations = new HashSet<>();
        annotations.add(SceneSdkDoLaunchContent.class.getCanonicalName());
        return annotations;
    }
}
