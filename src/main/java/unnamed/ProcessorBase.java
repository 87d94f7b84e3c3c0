/*
 * Holds the four compiler tools, which its constructor receives, for subclasses that provide their
 * own process step.
 */
package unnamed;

import java.util.Set;

import javax.annotation.processing.Filer;
import javax.annotation.processing.Messager;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;

public abstract class ProcessorBase {
    Types typeUtils;
    Filer filer;
    Elements elementUtils;
    Messager messager;

    public ProcessorBase(Types types, Filer filer, Elements element, Messager messager){
        this.typeUtils = types;
        this.filer = filer;
        this.elementUtils = element;
        this.messager = messager;
    }

    /**
     * Subclasses implement this and get the same annotations and round arguments as a compiler
     * processor.
     */
    public abstract boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv);
}
