// Stand-in for the lizard.tiff.Tiff reader (no registry serves it), handing the work to the JDK's ImageIO TIFF reader.
package lizard.tiff;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;

public class Tiff
{
  private ImageReader m_Reader;

  public void read(byte[] btContent) throws IOException
  {
    m_Reader = ImageIO.getImageReadersByFormatName("tiff").next();
    m_Reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(btContent)));
  }

  public void readInputStream(InputStream in) throws IOException
  {
    read(in.readAllBytes());
  }

  public int getPageCount() throws IOException
  {
    return m_Reader.getNumImages(true);
  }

  public Image getImage(int nPage) throws IOException
  {
    return m_Reader.read(nPage);
  }

  // One line per tag of the first page: "Tag: IMAGEWIDTH (256) Value: 1728"
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    try
    {
      for (TIFFField field : TIFFDirectory.createFromMetadata(m_Reader.getImageMetadata(0)).getTIFFFields())
      {
        sb.append("Tag: ").append(field.getTag().getName().toUpperCase()).append(" (")
          .append(field.getTagNumber()).append(") Value:");
        for (int i = 0; i < field.getCount(); i++)
        {
          sb.append(' ').append(field.getValueAsString(i));
        }
        sb.append('\n');
      }
    }
    catch (IOException ie)
    {
      ie.printStackTrace();
    }
    return sb.toString();
  }
}
