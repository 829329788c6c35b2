/*
 * Sets up the API as an OAuth2 resource server. Only POST /register is open; every other request
 * needs an authenticated token, no HTTP session is kept, and CSRF checks are off. Users and roles
 * are loaded over JDBC from the users and user_roles tables, with passwords checked by BCrypt.
 * Issued tokens are stored in the same data source. @RolesAllowed annotations on controller
 * methods are enforced through JSR-250 method security.
 */
package net.rendalia;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.http.HttpMethod;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableAuthorizationServer;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableResourceServer;
import org.springframework.security.oauth2.config.annotation.web.configuration.ResourceServerConfigurerAdapter;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.security.oauth2.provider.token.store.JdbcTokenStore;

@EnableWebSecurity
@EnableGlobalMethodSecurity(jsr250Enabled = true)
@EnableAuthorizationServer
@EnableResourceServer
public class SecurityConfig extends ResourceServerConfigurerAdapter {
    final DataSource dataSource;

    public SecurityConfig(@Qualifier("dataSource") DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void configure(HttpSecurity http) throws Exception {
        // Matchers are tried in order, so the open POST /register rule must come before
        // anyRequest().
        http.authorizeRequests()
                .antMatchers(HttpMethod.POST, "/register").permitAll()
                .anyRequest().authenticated()
                .and()
                .sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS)
                .and()
                .csrf().disable();
    }

    @Autowired
    public void configureIdentitySource(AuthenticationManagerBuilder auth) throws Exception {
        auth.jdbcAuthentication()
                .dataSource(dataSource)
                .passwordEncoder(encoder())
                .usersByUsernameQuery("select login, password, true from users where login=?")
                .authoritiesByUsernameQuery("select user_login, roles from user_roles where user_login=?");
    }


    @Bean
    public TokenStore tokenStore() {
        // Keeps tokens in the database, so a token issued by one instance is recognised by others
        // sharing the data source.
        return new JdbcTokenStore(dataSource);
    }

    @Bean
    public PasswordEncoder encoder() {
        // Stored passwords must be BCrypt hashes, or logins fail to match.
        return new BCryptPasswordEncoder();
    }
}
