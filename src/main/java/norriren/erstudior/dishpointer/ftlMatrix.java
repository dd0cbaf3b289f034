/*
 * Holds a 3x3 float matrix with fill, row replacement, scalar and matrix products, and a
 * cross-product matrix builder; both products return a new matrix and leave their inputs
 * unchanged.
 */
package norriren.erstudior.dishpointer;

public class ftlMatrix {

	
	public float[][] mat_33;
	public ftlMatrix() {
		
		 this.mat_33= new float [3][3];
	}
	
	
	
	public void assign (float a)
	{
		for(int i=0;i<3;i++)
			for(int j=0;j<3;j++)
			{
				this.mat_33[i][j]=a;
			}
	
	}
	public void assign( int i, float[] vec)
	{
		// Stores the caller's array itself, so later edits to vec change this row; its length is
		// not checked.
		this.mat_33[i]=vec;
	
	}
	
	public ftlMatrix doMul(float mf)
	{
		ftlMatrix b=new ftlMatrix();
		for (int i = 0; i < this.mat_33.length; i++)
			for (int j = 0;j < this.mat_33[i].length; j++) {
				b.mat_33[i][j] = this.mat_33[i][j]*mf;
			}
		return b;


	}

	
	// Skew-symmetric cross-product matrix of vec, with coef on the diagonal
	public static ftlMatrix crossProduct(float [] vec,float coef)
	{
		ftlMatrix mat=new ftlMatrix();
		
		mat.mat_33[0][0]=coef;
		mat.mat_33[1][1]=coef;
		mat.mat_33[2][2]=coef;
		
		mat.mat_33[0][1]=vec[2];
		mat.mat_33[1][0]=-vec[2];
		
		mat.mat_33[0][2]=-vec[1];
		mat.mat_33[2][0]=vec[1];
		
		mat.mat_33[1][2]=vec[0];
		mat.mat_33[2][1]=-vec[0];
		
		return mat;
	}
	
	
	 public static ftlMatrix doMul(ftlMatrix a, ftlMatrix b) {
		 ftlMatrix c=new ftlMatrix();
			for (int i = 0; i < c.mat_33.length; i++)
					for(int j = 0; j < c.mat_33[0].length; j++) {
		            float buffer = 0;
		            for(int k = 0; k < a.mat_33.length; k++)
		            	buffer += b.mat_33[k][j]*a.mat_33[i][k];
		            c.mat_33[i][j] = buffer;
		        }
		        
		        return c;
		    }
	
	
	public float[][] getMatrix()
	{
		// Returns the backing array, so edits change this matrix.
		return mat_33;
	}
}
