/*
 * Two resource access modes, each carrying an integer code: REMOTE is 1, LOCAL is 0.
 */
package unnamed;

/**
 * 资源的访问方式
 */
public  enum AccessMode {
	REMOTE(1), LOCAL (0);  
    
    private int code;  
      
    private  AccessMode( int code) {  
        this.code = code;  
    }

	public int getCode() {
		return code;
	}  
	
}
