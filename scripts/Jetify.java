import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

/**
 * Runs Google's jetifier (its default support-library to AndroidX map) over each AAR given, in
 * place: classes, layouts and manifest. An AAR with no support-library names is left as it is.
 * Run by scripts/prepare-android.sh: java -cp 'target/jetifier/*' scripts/Jetify.java a.aar ...
 */
public class Jetify {
    @SuppressWarnings("deprecation")
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, null, null);
        for (String name : args) {
            File aar = new File(name);
            File out = new File(name + ".jetified");
            out.delete();
            processor.transform(Collections.singleton(new FileMapping(aar, out)), false);
            if (out.exists()) {
                Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.out.println("jetified " + aar.getName());
            }
        }
    }
}
