/*
 * Handles SceneSdkDoLaunch during annotation processing. It collects every annotated class, finds
 * a base class by walking up the superclass chain of the first valid class, and writes one
 * generated Java source file. That file references the base class's package and simple name and
 * the qualified name of each annotated class. The source text is built from looked-up format
 * strings in a StringBuilder and then written through the Filer. process returns true only when
 * the file was written.
 */
package unnamed;

import com.obraren.sceneadsdk.processor.annotation.SceneSdkDoLaunch;
import com.obraren.vipgift.StringLookup;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.processing.Filer;
import javax.annotation.processing.Messager;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeKind;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;
import javax.tools.Diagnostic;
import javax.tools.JavaFileObject;

public class SceneLaunchProcessor extends ProcessorBase {

    public SceneLaunchProcessor(Types typeUtils, Filer filer, Elements elementUtils, Messager messager) {
        super(typeUtils, filer, elementUtils, messager);
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {

		// 将所有启动类的全类名放到这个launchClassNames中
        Set<? extends Element> scenePackageElements = roundEnv.getElementsAnnotatedWith(SceneSdkDoLaunch.class);
        // In a round with no annotated elements, nothing is generated and false is returned.
        if (scenePackageElements.size() <= 0) {
            return false;
        }

        String launchClassPackage = "";
        List<String> launchClassNames = new ArrayList<>();
        String launchBaseClass = "";

        for (Element element : scenePackageElements) {

            // A non-class element is reported as a compile error naming the annotation, then
            // skipped, so the remaining elements are still checked.
            if (element.getKind() != ElementKind.CLASS) {
                messager.printMessage(Diagnostic.Kind.ERROR, String.format(StringLookup.lookupText(""), SceneSdkDoLaunch.class.getSimpleName()));
                continue;
            }
            TypeElement packageClassElement = (TypeElement) element;

            // 沿父类链向上查找
            if (launchClassPackage == null || launchClassPackage.equals("")) {
                TypeElement baseElement = packageClassElement;
                // Climbs superclasses until the next one has the looked-up qualified name, and
                // stops just below it. For A extends B extends Target, baseElement ends at B. If
                // Target is never found, the climb goes on until the superclass kind is NONE,
                // which is java.lang.Object.
                while (baseElement.getSuperclass().getKind() != TypeKind.NONE) {
                    TypeElement superClass = (TypeElement) typeUtils.asElement(baseElement.getSuperclass());
                    if (StringLookup.lookupText("").equals(superClass.getQualifiedName().toString())) {
                        break;
                    } else {
                        baseElement = superClass;
                    }
                }
                // The package and simple name of the resolved base class fill the import and type
                // parts of the generated text.
                launchClassPackage = elementUtils.getPackageOf(baseElement).toString();
                launchBaseClass = baseElement.getSimpleName().toString();
            }

            launchClassNames.add(packageClassElement.getQualifiedName().toString());
        }
		
		//最终生成类的类名
        String generateClassName = StringLookup.lookupText("");
        StringBuilder sb = new StringBuilder();

        sb.append(StringLookup.lookupText(""));
        sb.append(StringLookup.lookupText(""));
        sb.append(String.format(StringLookup.lookupText(""), launchClassPackage, launchBaseClass));
        sb.append(String.format(StringLookup.lookupText(""), generateClassName));
        sb.append(String.format(StringLookup.lookupText(""), launchBaseClass));
        sb.append(StringLookup.lookupText(""));
        sb.append(StringLookup.lookupText(""));
        sb.append(StringLookup.lookupText(""));
        sb.append(StringLookup.lookupText(""));
        // The first class name is written with its own format, followed by two formats that use
        // the base class name. The loop below starts at index 1 for the rest.
        sb.append(String.format(StringLookup.lookupText(""), launchClassNames.get(0)));
        sb.append(String.format(StringLookup.lookupText(""), launchBaseClass));
        sb.append(String.format(StringLookup.lookupText(""), launchBaseClass));
		for (int i = 1, size = launchClassNames.size(); i < size; i++)
		{		
            // Each further class contributes one formatted name fragment plus two fixed fragments.
            sb.append(String.format(StringLookup.lookupText(""), launchClassNames.get(i)));
            sb.append(StringLookup.lookupText(""));
            sb.append(StringLookup.lookupText(""));
        }
        sb.append(StringLookup.lookupText(""));
        sb.append(StringLookup.lookupText(""));


        try {
			messager.printMessage(Diagnostic.Kind.NOTE, StringLookup.lookupText(""));
            // The generated file's name is a looked-up prefix joined to generateClassName.
            JavaFileObject sourceFile = filer.createSourceFile(StringLookup.lookupText("") + generateClassName);
            Writer writer = sourceFile.openWriter();

            writer.write(sb.toString());

            writer.flush();
            writer.close();
			messager.printMessage(Diagnostic.Kind.NOTE, StringLookup.lookupText(""));
        } catch (Exception e) {
            // Any failure while creating or writing the file becomes a compile error, and the
            // method returns false.
            messager.printMessage(Diagnostic.Kind.ERROR, e.getMessage());
            return false;
        }
        return true;
    }
}
