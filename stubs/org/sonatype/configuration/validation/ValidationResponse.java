package org.sonatype.configuration.validation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host framework's validation response: the errors found, valid when there are none.
 */
public class ValidationResponse
{
    private final List<ValidationMessage> validationErrors = new ArrayList<ValidationMessage>();

    public void addValidationError( ValidationMessage message )
    {
        validationErrors.add( message );
    }

    public boolean isValid()
    {
        return validationErrors.isEmpty();
    }

    @Override
    public String toString()
    {
        return validationErrors.toString();
    }
}
