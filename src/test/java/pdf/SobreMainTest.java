/*
 * Checks pdf.Sobre's command-line help by launching it as a separate java process and asserting on
 * its combined output and exit code. Each test calls correr first, which fills salida and codigo
 * for the assertions that follow.
 */
package pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** main ends with System.exit, so it runs in a child JVM on this test's classpath. */
class SobreMainTest {

    @TempDir
    Path tmp;

    private String salida;
    private int codigo;

    /**
     * Builds the command from the running JDK's bin/java and this test's classpath, so the child
     * loads the same classes; the given arguments follow the class name.
     */
    private void correr(String... args) throws Exception {
        List<String> comando = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), "pdf.Sobre"));
        comando.addAll(Arrays.asList(args));
        // Merging stderr into stdout lets salida hold everything the child prints; reading all of
        // it before waitFor keeps the child from blocking on a full pipe.
        Process proceso = new ProcessBuilder(comando).redirectErrorStream(true).start();
        salida = new String(proceso.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        codigo = proceso.waitFor();
    }

    @Test
    void sinArgumentosMuestraLaAyudaConMenosH() throws Exception {
        correr();
        // Passing salida as the failure message shows the child's output when an assertion fails.
        assertEquals(0, codigo, salida);
        assertTrue(salida.contains("Ayuda --> java -jar armarSobreV3.jar -h"), salida);
    }

    @Test
    void menosHEnCualquierPosicionYMayusculaMuestraElUsoSinEscribirPdf() throws Exception {
        Path pdf = tmp.resolve("sobre.pdf");
        // The uppercase -H comes last, after seven otherwise valid arguments, with the output PDF
        // path seventh.
        correr("logo.png", "Cámara", "Calle 1", "555", "Bogotá", "Texto", pdf.toString(), "-H");
        assertEquals(0, codigo, salida);
        assertTrue(salida.contains("MODO DE USO"), salida);
        // The usage text must number every argument from [1] to [8].
        for (int i = 1; i <= 8; i++) {
            assertTrue(salida.contains("[" + i + "]"), salida);
        }
        // Help must return before any PDF is written.
        assertFalse(pdf.toFile().exists());
    }
}
