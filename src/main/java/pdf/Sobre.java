/*
 * Builds a Letter-size PDF/A-3B envelope document from positional strings and writes it to a file.
 * main handles the help switch, echoes the arguments and passes them unchanged to construirSobre.
 * That method reads the first seven entries as logo path, header lines, body text and output path.
 * It then lays out a background image, the logo, a centered header and a justified body. Every
 * later entry is embedded as an attached file and also listed in the catalog's AF array. The
 * output file is created before any content is written and is deleted again if a later step
 * throws.
 */
package pdf;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ICC_Profile;
import com.itextpdf.text.pdf.PdfAConformanceLevel;
import com.itextpdf.text.pdf.PdfAWriter;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfDate;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfFileSpecification;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

public class Sobre {
    /**
     * These paths have no leading slash, so Class.getResource resolves them against the pdf
     * package, that is pdf/recursos/ on the classpath.
     */
    public static final String FUENTE_PURITAN = "recursos/Puritan2.otf";
    public static final String FUENTE_ARIAL = "recursos/arial.ttf";
    public static final String PROFILE = "recursos/sRGB.profile";
    public static final String FONDO = "recursos/plantilla_fondo_sobre.jpg";


    public void construirSobre(String[] datos) throws FileNotFoundException, DocumentException, NoSuchAlgorithmException,
            KeyStoreException, UnrecoverableKeyException, GeneralSecurityException, BadElementException, IOException {

        // getResource returns null when a resource is absent, and the toString calls below then
        // throw before the output file is ever created.
        URL urlPuritan = getClass().getResource(FUENTE_PURITAN);
        URL urlArial = getClass().getResource(FUENTE_ARIAL);

        // CREA FUENTES
        Font fuentePuritan12Bold = FontFactory.getFont(urlPuritan.toString(), "Cp1252", true, 12, Font.BOLD, BaseColor.BLACK);
        Font fuentePuritan10Normal = FontFactory.getFont(urlPuritan.toString(), "Cp1252", true, 10);
        Font fuenteArial10Normal  = FontFactory.getFont(urlArial.toString(), "Cp1252", true, 10);
        FontFactory.getFont(urlArial.toString(), "Cp1252", true, 8, Font.BOLDITALIC);



        //DATOS RECIBIDOS EN EL ARGUMENTO
        String LOGO_CAMARA 			= datos[0];
        // datos needs at least seven entries, or an ArrayIndexOutOfBoundsException is thrown here,
        // again before any file exists.
        String NOMBRE_CAMARA 		= datos[1];
        String DIRECCION_CAMARA 	= datos[2];
        String TELEFONO_CAMARA 		= datos[3];
        String CIUDAD_CAMARA 		= datos[4];
        String TEXTO_SOBRE 			= datos[5];
        String RUTA_PDF_SALIDA 		= datos[6];


        //Crea la instacia del documento
        Document document = new Document(PageSize.LETTER);
        //Dirección donde se guardara el resultado del sobre
        FileOutputStream os = new FileOutputStream(RUTA_PDF_SALIDA);
        // If anything below throws, the stream is closed and the unfinished file is deleted.
        try {
        //Tipo de formato en subformato A3B
        PdfAWriter writer = PdfAWriter.getInstance(document, os, PdfAConformanceLevel.PDF_A_3B);
        //Crea meta datos
        document.addTitle("SOBRE TRÁMITES SII");
        document.addAuthor("ORGANIZACIÓN EJEMPLO");
        document.addSubject("Generación de Sobre Electrónico integrado al SII");
        document.addKeywords("PDF/A,Sobre,Itextpdf,Java");
        document.addCreator("SII");
        document.addCreationDate();
        //Crea objeto XMPMETADATA
        writer.createXmpMetadata();
        //Abre el PDF
        document.open();

        // ***********FONDO*****************************************//
        URL resUrl = getClass().getResource(FONDO);
        Image fondo = Image.getInstance(resUrl);
        // Absolute positioning places the image at fixed page coordinates instead of in the text
        // flow.
        fondo.setAbsolutePosition(5, 5);//Recibe la posicion x,y de la imagen
        // scaleToFit keeps the aspect ratio: on a 612 x 792 point Letter page the image fits
        // inside 607 x 787.
        fondo.scaleToFit(PageSize.LETTER.getWidth() - 5, PageSize.LETTER.getHeight() - 5);


        // ***********LOGO CAMARA*****************************************//
        Image logo = Image.getInstance(LOGO_CAMARA);
        // The bottom-left corner is at x=45, y=792-105=687, and the 65-point box below keeps the
        // logo between y=687 and y=752.
        logo.setAbsolutePosition(45, PageSize.LETTER.getHeight() - 105);
        logo.scaleToFit(65,65);



        // ***********DATOS CAMARA*****************************************//
        Phrase tNOMBRE_CAMARA 		= new Phrase(NOMBRE_CAMARA +"\n", fuentePuritan12Bold);
        // Each phrase ends in a newline, so name, address, phone and city each get their own
        // centered line.
        Phrase tDIRECCION_CAMARA 	= new Phrase(DIRECCION_CAMARA +"\n", fuenteArial10Normal);
        Phrase tTELEFONO_CAMARA 	= new Phrase(TELEFONO_CAMARA +"\n", fuenteArial10Normal);
        Phrase tCIUDAD_CAMARA 		= new Phrase(CIUDAD_CAMARA +"\n", fuenteArial10Normal);


        // ***********TITULO SOBRE + DATOS CAMARA*********************************//
        Paragraph parrafoTitulo = new Paragraph(10, "", fuentePuritan10Normal);
        // The title paragraph uses a fixed leading of 10, which is smaller than the 12-point name
        // font.
        parrafoTitulo.setAlignment(Paragraph.ALIGN_CENTER);
        parrafoTitulo.setSpacingBefore(20f);
        parrafoTitulo.setSpacingAfter(40f);


        parrafoTitulo.add(tNOMBRE_CAMARA);
        parrafoTitulo.add(tDIRECCION_CAMARA);
        parrafoTitulo.add(tTELEFONO_CAMARA);
        parrafoTitulo.add(tCIUDAD_CAMARA);



        // ***********TEXTO SOBRE*********************************//
        // [sl] becomes a line break. The [ngi] and [ngf] markers are removed, so that text is
        // shown in the normal font.
        String cadenaTextoSobre= TEXTO_SOBRE.replace("[sl]","\n");
        cadenaTextoSobre= cadenaTextoSobre.replace("[ngi]", "");
        cadenaTextoSobre= cadenaTextoSobre.replace("[ngf]","");

        // This paragraph passes no explicit leading, so its line spacing comes from the 10-point
        // font.
        Paragraph parrafoTextoSobre = new Paragraph(cadenaTextoSobre, fuentePuritan10Normal);
        parrafoTextoSobre.setAlignment(Paragraph.ALIGN_JUSTIFIED);
        parrafoTextoSobre.setSpacingAfter(30f);




        //AGREGAR ELEMNTOS AL SOBRE
        document.add(fondo);
        document.add(logo);
        // Paragraphs flow in the order added, so the header is placed above the body text.
        document.add(parrafoTitulo);
        document.add(parrafoTextoSobre);



        // setting the output intent
        InputStream resourceAsStream = getClass().getResourceAsStream(
				PROFILE);
        // PDF/A needs an embedded ICC profile for the output intent; the stream is closed once the
        // profile bytes are read.
        ICC_Profile icc = ICC_Profile.getInstance(resourceAsStream);
        resourceAsStream.close();
        writer.setOutputIntents("Custom", "", "http://www.color.org",
                "sRGB IEC61966-2.1", icc);

        //anexa documentos adjuntos independientes de la cantidad
        PdfDictionary parameters = new PdfDictionary();
        // One dictionary is shared, so every attachment gets the same modification date.
        parameters.put(PdfName.MODDATE, new PdfDate());
        // lista AF del catalogo con todos los adjuntos
        PdfArray array = new PdfArray();
        // Entries from index 7 onward are attachments, and each must have the form
        // path|description; usage text [8] therefore maps to index 7.
        for(int i=7;i<datos.length;i++){
            // The pipe is escaped because split takes a regular expression. Example:
            // "docs/a.pdf|Anexo" gives path "docs/a.pdf" and description "Anexo". An entry with no
            // pipe makes infoAdjunto[1] throw, so the catch deletes the file.
            String[] infoAdjunto = datos[i].split("\\|");
            String rutaArchivoAdjunto 				= infoAdjunto[0];
            String descripcionArchivoAdjunto 		= infoAdjunto[1];
            // lastIndexOf returns -1 when there is no slash, so substring(0) keeps the whole path.
            // For "docs/a.pdf" the name is "a.pdf".
            String nombreArchivoAdjunto = rutaArchivoAdjunto.substring(rutaArchivoAdjunto.lastIndexOf("/")+1);

            // Every attachment is declared as application/pdf and stored without compression,
            // whatever the file really holds.
            PdfFileSpecification fileSpec = PdfFileSpecification
                    .fileEmbedded(writer, rutaArchivoAdjunto,
                            nombreArchivoAdjunto, null, "application/pdf",
                            parameters, PdfStream.NO_COMPRESSION);
            // PDF/A-3 expects each associated file to state its relationship to the document
            // through this key.
            fileSpec.put(new PdfName("AFRelationship"), new PdfName("Data"));
            writer.addFileAttachment(descripcionArchivoAdjunto, fileSpec);

            array.add(fileSpec.getReference());
            // The same array is put again on each pass, so the AF entry ends up listing all
            // attachments; with no attachments no AF entry is written.
            writer.getExtraCatalog().put(new PdfName("AF"), array);
        }



        //cierra documento
        document.close();
        } catch (Exception e) {
            // Closing the stream first releases the file so that the delete can succeed.
            os.close();
            new File(RUTA_PDF_SALIDA).delete();
            // Rethrowing the Exception is allowed because of precise rethrow: only the checked
            // exceptions from the try body, which the method declares, can reach this point.
            throw e;
        }

        // This line is reached only after document.close() has finished without an exception.
        System.out.println("Se generar Sobre en ruta " + RUTA_PDF_SALIDA);

    }



    public static void main(String[] args) throws IOException, DocumentException,
            KeyStoreException, GeneralSecurityException {


        // With no arguments at all, only the help hint is printed, and the program exits with
        // status 0.
        if(args.length <= 0){

            System.out.println("\t ");
            System.out.println("Ayuda --> java -jar armarSobreV3.jar -h");
            System.out.println("\t ");
            System.exit(0);
        }


        if(args.length > 0){

            for (String key : args) {
                // Any argument equal to -h, in either case and at any position, prints the usage
                // and exits without building a PDF.
                if(key.toUpperCase().equals("-H")){

                    System.out.println("\t ");
                    System.out.println("MODO DE USO (argumentos):");
                    System.out.println("\t [1]  RUTA DEL LOGO DE LA CAMARA DE COMERCIO");
                    System.out.println("\t [2]  NOMBRE DE LA CÁMARA DE COMERCIO");
                    System.out.println("\t [3]  DIRECCIÓN DE LA CÁMARA DE COMERCIO");
                    System.out.println("\t [4]  TELÉFONO DE LA CÁMARA DE COMERCIO");
                    System.out.println("\t [5]  CIUDAD DE LA CÁMARA DE COMERCIO");
                    System.out.println("\t [6]  TEXTO CONTENIDO SOBRE");
                    System.out.println("\t [7]  RUTA DEL ARCHIVO SALIDA (SE OBTIENE UN ARCHIVO FORMATO PDF/A-3B)");
                    System.out.println("\t [8]  ANEXOS");
                    System.out.println("\t ");
                    System.exit(0);

                }
            }
        }

        Sobre app = new Sobre();
        // Numbering starts at 1 to match the usage listing, while construirSobre indexes the same
        // array from 0.
        int cont=1;
        for (String argumento : args) {
            System.out.println("Parámetro "+cont+" : "+argumento);
            cont++;
        }

        app.construirSobre(args);

    }
}
