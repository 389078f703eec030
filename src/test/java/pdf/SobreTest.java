/*
 * Exercises Sobre.construirSobre directly. Each test writes a blank PNG logo, passes seven fixed
 * fields plus optional attachment entries, and writes the PDF into a temporary directory. It then
 * reopens the file with iText's PdfReader to check page count and size, the extracted text, the
 * XMP PDF/A identification and the embedded files listed in the catalog.
 */
package pdf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

class SobreTest {

    @TempDir
    Path tmp;

    /**
     * Field order is logo, name, address, phone, city, body text and output path; attachments go
     * after index 6, so two attachments make datos nine long.
     */
    private PdfReader construir(String... anexos) throws Exception {
        Path logo = tmp.resolve("logo.png");
        // Only a readable PNG is needed, so a blank 40x20 RGB image is enough.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", logo.toFile());
        Path pdf = tmp.resolve("sobre.pdf");
        // The body uses [sl], [ngi] and [ngf] markers; the first test expects [sl] to become a
        // line break and the bold pair to leave only "los".
        String[] campos = {logo.toString(), "Cámara de Comercio de Ejemplo", "Calle 10 # 5-20", "555 0100",
                "Bogotá", "Señores:[sl]Adjunto [ngi]los[ngf] documentos.", pdf.toString()};
        String[] datos = new String[campos.length + anexos.length];
        System.arraycopy(campos, 0, datos, 0, campos.length);
        System.arraycopy(anexos, 0, datos, campos.length, anexos.length);
        new Sobre().construirSobre(datos);
        return new PdfReader(pdf.toString());
    }

    @Test
    void sieteCamposDanUnaPaginaCartaPdfA3bConElTexto() throws Exception {
        PdfReader reader = construir();
        assertEquals(1, reader.getNumberOfPages());
        Rectangle pagina = reader.getPageSize(1);
        assertEquals(PageSize.LETTER.getWidth(), pagina.getWidth());
        assertEquals(PageSize.LETTER.getHeight(), pagina.getHeight());

        String texto = PdfTextExtractor.getTextFromPage(reader, 1);
        for (String dato : new String[] {"Cámara de Comercio de Ejemplo", "Calle 10 # 5-20", "555 0100", "Bogotá",
                "Señores:\nAdjunto los documentos."}) {
            assertTrue(texto.contains(dato), texto);
        }
        // No "[" anywhere in the page shows that every marker was consumed rather than printed.
        assertFalse(texto.contains("["), texto);

        String xmp = new String(reader.getMetadata(), StandardCharsets.UTF_8);
        // pdfaid part 3 with conformance B identifies the file as PDF/A-3b.
        assertTrue(xmp.contains("pdfaid:part=\"3\""), xmp);
        assertTrue(xmp.contains("pdfaid:conformance=\"B\""), xmp);
        // With no attachments, the catalog has no AF array.
        assertNull(reader.getCatalog().get(new PdfName("AF")));
    }

    @Test
    void cadaAnexoSeIncrustaConSuNombreYElCatalogoLosListaEnAF() throws Exception {
        Files.createDirectories(tmp.resolve("docs"));
        // The attachment bytes are arbitrary and are compared byte for byte after extraction.
        byte[] a = "%PDF-a".getBytes(StandardCharsets.US_ASCII);
        byte[] b = "%PDF-b".getBytes(StandardCharsets.US_ASCII);
        Files.write(tmp.resolve("docs/a.pdf"), a);
        Files.write(tmp.resolve("b.pdf"), b);

        // Each attachment is "path|description"; the test expects only the file name to be kept,
        // so docs/a.pdf is stored as a.pdf.
        PdfReader reader = construir(tmp + "/docs/a.pdf|Descripción A", tmp + "/b.pdf|Descripción B");
        PdfArray af = reader.getCatalog().getAsArray(new PdfName("AF"));
        assertEquals(2, af.size());
        String[][] esperado = {{"a.pdf", "Descripción A"}, {"b.pdf", "Descripción B"}};
        byte[][] contenido = {a, b};
        // AF entries must follow the argument order: a first, then b.
        for (int i = 0; i < 2; i++) {
            PdfDictionary spec = af.getAsDict(i);
            assertEquals(esperado[i][0], spec.getAsString(PdfName.UF).toUnicodeString());
            assertEquals(esperado[i][1], spec.getAsString(PdfName.DESC).toUnicodeString());
            assertEquals(new PdfName("Data"), spec.getAsName(new PdfName("AFRelationship")));
            // The EF dictionary's F stream holds the embedded file, and getStreamBytes returns its
            // decoded content.
            PRStream archivo = (PRStream) spec.getAsDict(PdfName.EF).getAsStream(PdfName.F);
            assertArrayEquals(contenido[i], PdfReader.getStreamBytes(archivo));
        }
    }
}
